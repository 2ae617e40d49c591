/*
 * Maps each blood sugar measurement time property to the string resource ID of its display label,
 * one fixed entry per case, so callers get a text to show for when a reading was taken.
 */
package unnamed

import com.mivira.sdk.bean.health.BloodSugarTimeProperty

/**
 * 血糖测量时间信息映射工具
 */
object BloodSugarTimeMapper {

    /**
     * 血糖测量时间信息映射
     *
     * @param bloodSugarTimeProperty 血糖测量时间属性
     * @return 血糖测量时间文字资源ID
     */
    fun getTimeLabelRes(bloodSugarTimeProperty: BloodSugarTimeProperty): Int {
        // The when is used as an expression with no else branch, so every case of the property
        // type must be listed here; a new case left out stops compilation instead of falling back
        // to a default label.
        return when (bloodSugarTimeProperty) {
            BloodSugarTimeProperty.Ordinary -> ResourceIds.blood_sugar_ordinary
            BloodSugarTimeProperty.BeforeBreakfast -> ResourceIds.blood_sugar_before_breakfast
            BloodSugarTimeProperty.AfterBreakfast -> ResourceIds.blood_sugar_after_breakfast
            BloodSugarTimeProperty.BeforeLunch -> ResourceIds.blood_sugar_before_lunch
            BloodSugarTimeProperty.AfterLunch -> ResourceIds.blood_sugar_after_lunch
            BloodSugarTimeProperty.BeforeDinner -> ResourceIds.blood_sugar_before_dinner
            BloodSugarTimeProperty.AfterDinner -> ResourceIds.blood_sugar_after_dinner
            BloodSugarTimeProperty.BeforeBedtime -> ResourceIds.blood_sugar_before_bedtime
            BloodSugarTimeProperty.AfterBedtime -> ResourceIds.blood_sugar_after_bedtime
        }
    }
}
