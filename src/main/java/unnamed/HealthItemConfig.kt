/*
 * Defines the fixed health items and picks a list of them based on the app type code. It also
 * turns a device's health card string into item types. getItemsForDevice returns copies, so
 * callers can change the returned items without changing the shared ones.
 */
package unnamed

import com.mivira.sdk.bean.data.AppType
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * 健康项目配置
 */
object HealthItemConfig {

    val sleepItem = HealthItem(3, HealthItemType.Sleep, R.string.sleep, R.drawable.sleep)
    val heartRateItem = HealthItem(2, HealthItemType.HeartRate, R.string.heart_rate, R.drawable.heart_rate)
    val bloodOxygenItem = HealthItem(6, HealthItemType.BloodOxygen, R.string.blood_oxygen, R.drawable.blood_oxygen)
    val weightItem = HealthItem(4, HealthItemType.Weight, R.string.weight, R.drawable.weight)
    val bloodSugarItem = HealthItem(8, HealthItemType.BloodSugar, R.string.blood_sugar, R.drawable.blood_sugar)
    val womenHealthItem = HealthItem(12, HealthItemType.WomenHealth, R.string.women_health, R.drawable.women_health)
    val bloodPressureItem = HealthItem(7, HealthItemType.BloodPressure, R.string.blood_pressure, R.drawable.blood_pressure)
    val eCigaretteItem = HealthItem(13, HealthItemType.ElectronicCigarette, R.string.blood_pressure, R.drawable.blood_pressure)


    /**
     * Both lists hold the same item instances. This is safe only because getItemsForDevice copies
     * the items before handing them out.
     */
    val defaultItems: ArrayList<HealthItem> = arrayListOf(
        heartRateItem,
        sleepItem,
        bloodSugarItem,
        bloodPressureItem,
        bloodOxygenItem,
        weightItem,
        womenHealthItem
    )
    val trWearItems: ArrayList<HealthItem> = arrayListOf(
        heartRateItem,
        sleepItem,
        bloodSugarItem,
        bloodPressureItem,
        bloodOxygenItem,
        weightItem,
        womenHealthItem
    )

    fun getItemsForDevice(): ArrayList<HealthItem> {
        val itemsToCopy =
            if (AppConfig.instance.appTypeCode == AppType.TRWear.code) trWearItems else defaultItems
        // A new ArrayList of copied items is built on every call, so changing the result never
        // changes defaultItems or trWearItems.
        return ArrayList(itemsToCopy.map { it.copy() })
    }

    fun getHealthCard(record: MiviRaDeviceRecord?) = record?.device?.healthCard

    fun parseItemTypes(healthCard: String?): List<HealthItemType> {
        // A null or empty card gives an empty list.
        if (healthCard.isNullOrEmpty()) return emptyList()

        // Parts that fail toInt are dropped, and so are zeros. For example, if the split gives
        // "2", "0", "x" and "3", the codes kept are [2, 3].
        val itemCodes = CommaSplitter(",").split(healthCard, 0).mapNotNull {
            try {
                it.toInt().takeIf { code -> code != 0 }
            } catch (e: Exception) {
                null
            }
        }

        // Codes for which fromCode returns null are left out, so the result may be shorter than
        // the code list.
        return itemCodes.mapNotNull { code ->
            HealthItemType.fromCode(code)
        }
    }

}
