package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.BloodSugarTimeProperty
import java.util.Calendar

// The blood-sugar pages' names for things the tree holds under other names, and the small pieces
// they call that the tree lacks (sugar).

/** The analysis rows under the blood-sugar charts. */
typealias BloodSugarAnalysisAdapter = AnalysisAdapter
typealias BloodSugarAnalysisItem = AnalysisItem

fun tag(name: String) = LogFactory.tag(name)
fun formatTimestamp(timeMillis: Long) = CommonUtils.formatTimestamp(timeMillis)
fun CommonUtils.createDateFormat(pattern: String) = getDateFormat(pattern)
fun ChatHelper.getColorString(context: Context, colorRes: Int) = getColorHex(context, colorRes)

/** The signed-in user's id (the account's cid); the blood-sugar reports are asked for by it. */
fun AppDataViewModel.getUserId(): String = LoginStateHolder.getLoginState().second.toString()

/** The selected watch's sn. */
fun SdkCore.getDeviceId() = com.mivira.sdk.SdkManager.getDeviceId()

/** The health pages' theme colour. */
val AppUiConfig.themeColorRes get() = R.color.health_theme

/** BloodSugarViewModel's names for BloodSugarRepo.loadChart's arguments. */
fun BloodSugarRepo.loadChart(srcId: String?, startMillis: Long, endMillis: Long, accuracy: Int, listener: BloodSugarRepo.ChartListener) =
    loadChart(srcId, startMillis, endMillis, accuracy, listener)

// The blood-sugar chart pages' names for their base's texts and series colour.
fun BaseBloodSugarChartFragment.getTimeTv() = timeTv
fun BaseBloodSugarChartFragment.getValueTv() = valueTv
fun BaseBloodSugarChartFragment.getTimePropertyTv() = timePropertyTv
fun BaseBloodSugarChartFragment.getColorName() = getThemeColorString()

/** The week chart's day labels. */
object ChartLabelUtils {
    fun getCategories(context: Context) = LocalizedStringArrays.weekLabels(context)
}

/** The day chart's colours for low and high readings. */
object BloodSugarColors {
    fun getGreenColor() = Color.rgb(52, 199, 89)
    fun getOrangeColor() = Color.rgb(255, 149, 0)
}

/** The month tab of the blood-sugar page: the month's lowest to highest reading by day. */
class HealthChartPageFragment : BloodSugarChartFragment() {
    override fun getChartKind() = 3
    override fun getRangeType() = 3

    /** One label per day of the month shown (1, 2, ... 31). */
    override fun getCategories(): Array<String> {
        val calendar = Calendar.getInstance().apply { timeInMillis = startTime }
        return Array(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) { (it + 1).toString() }
    }

    companion object {
        fun create() = HealthChartPageFragment()
    }
}

/** What the blood-sugar values mean: the ranges a reading is judged by. */
class BloodSugarInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setText(R.string.blood_sugar_info) }
}

// The entry page's meal-time choices.

/** A meal-time choice: its property and its icon, plain and selected. */
class BloodSugarTimeItem(val property: BloodSugarTimeProperty, val icon: Int, val selectedIcon: Int) {
    fun getTime() = property
}

object BloodSugarTimeItemFactory {
    fun createItems() = BloodSugarTimeProperty.entries.map { BloodSugarTimeItem(it, R.drawable.bs_time_normal, R.drawable.bs_time_selected) }
}

/** A meal-time choice's row; a tap reports its position. */
class BloodSugarTimeViewHolder(view: View, listener: ValueCallback<Int>) : RecyclerView.ViewHolder(view) {
    val nameTv: TextView = view.findViewById(R.id.bs_time_name)
    val iconIv: ImageView = view.findViewById(R.id.bs_time_icon)

    init {
        view.setOnClickListener { listener.accept(bindingAdapterPosition) }
    }
}

fun BloodSugarTimeAdapter.getSelectedProperty() = selectedProperty
fun BloodSugarTimeAdapter.selectTime(property: BloodSugarTimeProperty) {
    selectedProperty = property
}

/**
 * The entry page's value wheel: blood sugar in mmol/L from 3.0 to 12.0 (the charts' scale) in steps
 * of 0.1, starting at 5.0; a value outside it is taken as the nearest end.
 */
class BloodSugarValuePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {
    init {
        minValue = 30
        maxValue = 120
        setFormatter { (it / 10f).toString() }
        wrapSelectorWheel = false
        value = 50
    }

    fun getCurrentValue() = value / 10f

    fun setOnValueChangedListener(listener: (Float) -> Unit) {
        setOnValueChangedListener { _, _, newVal -> listener(newVal / 10f) }
    }
}
