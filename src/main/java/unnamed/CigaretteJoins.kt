package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.MotionChart

// The e-cigarette page's names for things the tree holds under other names (sleep).

/** A tab of the e-cigarette page: reloads the range it shows. */
interface CigaretteDataFragment {
    fun refresh()
}

/** The e-cigarette charts' reports, cached with the motion reports and dropped with the page's view. */
typealias CigaretteDataCache = StepChartRepo

/** The e-cigarette charts' data: the motion report of a range (timeType 1 day, 2 week, 3 month, 4 year). */
class MotionChartViewModel : ViewModel() {
    val chartData = MutableLiveData<MotionChart?>()

    /** The end is passed one millisecond early, as the step page does, so a range ends inside its last day. */
    fun refresh(startTime: Long, endTime: Long, timeType: Int) {
        StepChartRepo.fetchStepChart(startTime, endTime - 1, timeType, object : StepChartRepo.UIRefreshCallback {
            override fun onChartLoaded(key: ChartCacheKey, motionChart: MotionChart) {
                chartData.postValue(motionChart)
            }
        })
    }
}

val MotionChartFragment.chartColors get() = MotionChartFragment.CHART_COLORS

fun MonthAxisFormatter.Companion.create() = createInstance()

fun LocalizedStringArrays.getMonthLabels(context: Context) = primaryLabels(context)
fun LocalizedStringArrays.getSecondaryLabels(context: Context) = secondaryLabels(context)

/** The year tab's label strings. */
object AppStrings {
    val monthLabel get() = R.string.cigarette_month_label
}

/** The log's date-and-time format. */
fun CommonUtils.getDateTimeFormat() = getDateFormat("yyyy-MM-dd HH:mm:ss")
