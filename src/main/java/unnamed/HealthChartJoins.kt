package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

// The health charts' names for things the tree holds under other names (health).

val ChartSettings.instance get() = this

/** The charts' background colour. */
fun ChartSettings.getChartTheme() = ChartTheme

object ChartTheme {
    val colorRes get() = R.color.health_chart_background
    fun getBackgroundColorRes() = colorRes
}

typealias AppMode = ChatHelper

/** The report times' format. */
fun ListUtils.getDateFormat() = CommonUtils.getDateFormat("yyyy-MM-dd HH:mm:ss")

/** A picture of a view as it is drawn now. */
object ViewBitmaps {
    fun capture(view: View): Bitmap =
        Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }
}

/** The charts' device handle. */
fun com.mivira.sdk.SdkCore.getDeviceHelper() = com.mivira.sdk.SdkManager

/** The date-and-time format of the chart logs. */
fun CommonUtils.getDateFormat() = getDateFormat("yyyy-MM-dd HH:mm:ss")

/** The charts' page background and series colour. */
fun ChartSettings.getTheme() = ChartTheme
fun ChartSettings.getColorId() = R.color.health_blood_oxygen

typealias ChartColorHelper = ChatHelper

fun weekLabels(context: android.content.Context) = LocalizedStringArrays.weekLabels(context)

/** The blood-oxygen analysis rows; the one tapped last is selected. */
class BloodOxygenAnalysisAdapter : AnalysisAdapter() {
    fun selectPosition(position: Int) {
        selectedIndex = position
    }
}

// The blood-oxygen chart's names for its base's date and value texts.
val BloodOxygenDataFragment.dateTextView get() = dateTv
val BloodOxygenDataFragment.valueTextView get() = valueTv

// The blood-pressure chart's names for its base's texts, theme colour and device.
val BloodPressureFragment.timeTextView get() = dateTv
val BloodPressureFragment.valueTextView get() = valueTv
val BloodPressureFragment.formattedDate get() = themeColorString
fun ChartSettings.getThemeColor() = R.color.health_theme
typealias ThemeColorUtils = ChatHelper
fun com.mivira.sdk.SdkCore.getDeviceManager() = com.mivira.sdk.SdkManager
