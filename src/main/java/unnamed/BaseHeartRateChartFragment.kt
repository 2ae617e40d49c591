/*
 * Shows a heart-rate chart for the period picked in a calendar selector, with a two-row list under
 * it giving the min–max range and the average. Picking a period asks HeartRateViewModel to
 * refresh. Its dataVo LiveData feeds onHealthChartChanged, which redraws the chart from the
 * subclass's chart model and rebuilds the list. Sharing goes through an activity-scoped
 * ShareViewModel: the button opens a bottom sheet, and when an app is chosen the resumed fragment
 * saves the chart as a JPEG and passes the file to it. Subclasses supply the data type and the
 * chart model, and can react when a chart point is touched.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jieli.healthaide.ui.health.heartrate.HeartRateViewModel
import com.jieli.healthaide.ui.widget.CalenderSelectorView
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.chart.HealthChart
import com.mivira.sdk.bean.server.chart.HealthChartItem
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseHeartRateChartFragment : BaseFragment2() {
    private val tag = javaClass.simpleName
    /**
     * Start of the last range picked in the selector, in epoch milliseconds. Only the selector
     * listener sets it, and it is 0 until that listener first runs.
     */
    var leftTime = 0L
        private set

    private lateinit var shareViewModel: ShareViewModel

    private lateinit var analysisAdapter: HeartRateAnalysisAdapter
    private lateinit var layoutCalenderSelector: CalenderSelectorView
    private lateinit var rvHeartRateAnalysis: RecyclerView
    lateinit var timeTv: TextView
    lateinit var valueTv: TextView
    private lateinit var shareBtn: FloatingActionButton
    private lateinit var chartView: AAChartView;
    lateinit var mViewModel: HeartRateViewModel
    /**
     * Latest value from dataVo, kept even when empty. buildValueRange and the move-over callback
     * both read it.
     */
    var healthChart: HealthChart? = null
        private set

    private val primaryType = 1
    private val secondaryType = 2


    /**
     * List clicks set this to row position + 1, so the first row gives primaryType (1) and the
     * second gives secondaryType (2).
     */
    private var viewType = primaryType

    /**
     * Lets the move-over callback run onChartItemClicked on the main looper, whatever thread the
     * chart reports from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    protected fun onShareClick(view: View) {
        ShareViewModel.logger.log(Log.DEBUG, "点击分享按钮")
        shareViewModel.showShareBottomSheet(childFragmentManager, "share_heart_rate_detail")
    }

    /**
     * Called by the dataVo observer. The analysis list is rebuilt on both paths, so its values
     * always follow the current healthChart.
     */
    fun onHealthChartChanged(healthChart: HealthChart?) {
        this.healthChart = healthChart
        LogFactory.getLogger("HeartRateChart").log(Log.DEBUG, "${javaClass.simpleName} : refreshData : $healthChart")
        // The field is updated before this check. With no data, buildValueRange falls back to
        // "--", the list is redrawn and the chart is hidden.
        if (healthChart == null || healthChart.healthCharts.isNullOrEmpty()) {
            chartView.visibility = View.INVISIBLE
            refreshAnalysisList()
            return
        }
        chartView.visibility = View.VISIBLE
        chartView.aa_drawChartWithChartOptions(buildChartOptions(healthChart))
        refreshAnalysisList()
    }

    /**
     * Hook that does nothing by default. It receives the HealthChartItem under the touched point,
     * on the main thread.
     */
    open fun onChartItemClicked(item: HealthChartItem) {

    }

    fun onShareAppChanged(shareApp: ShareApp?) {
        // Every fragment in the activity observes the same activity-scoped LiveData, and a
        // re-attached observer gets the last value again. Requiring RESUMED lets only the visible
        // fragment act on a choice.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        ShareViewModel.logger.log(Log.DEBUG, "准备分享给 : $shareApp : ${javaClass.simpleName} : ${lifecycle.currentState}")
        if (shareApp == null) return
        shareChart(shareApp)
    }

    private fun refreshAnalysisList() {
        analysisAdapter.setList(buildAnalysisItems())
    }

    private fun shareChart(shareApp: ShareApp) {
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            LogFactory.getLogger("Social").log(Log.ERROR, "分享图片失败 : $exception")
        }
        // The chart is captured on the main thread; writing the file runs on the default
        // dispatcher, and the share call resumes on the lifecycle scope. Any exception is only
        // logged. The millisecond timestamp gives each share its own file, named
        // heart_rate_yyyyMMdd_HHmmssSSS.jpg.
        lifecycleScope.launch(errorHandler) {
            val timeFormat = CommonUtils.getDateFormat("yyyyMMdd_HHmmssSSS")
            val bitmap = ViewBitmaps.capture(chartView)
            ShareViewModel.logger.log(Log.DEBUG, "生成图片 : $bitmap")
            val file = withContext(CoroutineDispatchers.defaultDispatcher) {
                val dir = requireContext().getExternalFilesDir("health_chart")
                val file = File(dir, "heart_rate_${timeFormat.format(Date())}.jpg")
                // Quality 100 is the highest JPEG setting. The compress result is only logged, and
                // the file is shared either way.
                val ret = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                ShareViewModel.logger.log(Log.DEBUG, "保存图片结果 : $ret")
                return@withContext file
            }
            shareApp.shareImpl.share(requireContext(), file)
        }
    }

    private fun setupAnalysisList() {
        analysisAdapter = HeartRateAnalysisAdapter()
        rvHeartRateAnalysis.adapter = analysisAdapter
        rvHeartRateAnalysis.layoutManager = LinearLayoutManager(requireContext())
        analysisAdapter.setOnItemClickListener() { _, _, position ->
            if (analysisAdapter.selectedIndex == position) {
                return@setOnItemClickListener
            }

            analysisAdapter.selectedIndex = position
            viewType = position + 1
            LogFactory.getLogger("HeartRateChart").log(Log.ERROR, "viewType = $viewType")
        }
    }

    private fun setupCalendarSelector() {
        layoutCalenderSelector.setListener { type, left, right ->
            timeTv.text = ""
            valueTv.text = "--"

            val sn = SdkManager.instance.deviceManager.sn
            leftTime = left
            val rightTime = right
            val format = ListUtils.getDateFormat()
            LogFactory.getLogger("HeartRateChart").log(
                Log.DEBUG,
                "refreshData : leftTime = $leftTime = ${format.format(Date(leftTime))}, rightTime = $rightTime = ${
                    format.format(
                        Date(rightTime)
                    )
                }, type = $type"
            )

            // Asks for the device's data between left and right, filtered by the subclass's
            // getHealthChartType.
            mViewModel.refresh(
                sn,
                leftTime,
                rightTime,
                getHealthChartType()
            )
        }
        // The selector's period type comes from getCalendarType.
        layoutCalenderSelector.setType(getCalendarType())
    }

    override fun getCurrentCalendar(): Calendar {
        return Calendar.getInstance().apply {
            // The current calendar is the start of the range shown in the selector.
            timeInMillis = layoutCalenderSelector.leftTime
        }
    }

    override fun updateDate(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // Callers pass a 1-based month and Calendar counts from 0, so month 1 becomes JANUARY (0).
        // The time of day stays as it is now.
        calendar.set(year, month - 1, day)
        layoutCalenderSelector.updateTime(calendar.timeInMillis)
    }

    /**
     * 构建数据范围和平均值
     */
    open fun buildValueRange(): Pair<String, String> {
        val value = "--"
        var range1 = value
        var range2 = value
        // With data, a minimum of 55, a maximum of 130 and an average of 78 give ("55-130", "78").
        // With a null chart, both stay "--".
        healthChart?.apply {
            range1 = "${totalMinValue}-${totalMaxValue}"
            range2 = "$totalAvgValue"
        }
        return Pair(range1, range2)
    }

    /**
     * 构建列表项
     */
    fun buildAnalysisItems(): MutableList<AnalysisItem> {
        // Range row first, then average, both with the same icon. The ranges come from the
        // overridable buildValueRange.
        val list = mutableListOf<AnalysisItem>()
        val (range, avg) = buildValueRange()
        list.add(AnalysisItem(R.mipmap.icon_heart_rate, R.string.heart_data_hint, range))
        list.add(AnalysisItem(R.mipmap.icon_heart_rate, R.string.hint_avg, avg))
        return list
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The heart-rate view model is scoped to this fragment and the share view model to the
        // activity, so the share choice is shared with sibling fragments.
        mViewModel = ViewModelProvider(this)[HeartRateViewModel::class.java]
        shareViewModel = ViewModelProvider(requireActivity())[ShareViewModel::class.java]

        with(view) {


            with(ChartSettings.instance.getChartTheme().colorRes) {
                val color = ContextCompat.getColor(requireContext(), this)
                findViewById<View>(R.id.chartBackground).setBackgroundColor(color)
            }

            timeTv = findViewById(R.id.timeTv)
            valueTv = findViewById(R.id.valueTv)
            shareBtn = findViewById(R.id.shareBtn)
            // In normal mode the share button is hidden with INVISIBLE, so it keeps its place in
            // the layout.
            shareBtn.visibility = if (AppMode.isTestMode()) View.VISIBLE else View.INVISIBLE
            shareBtn.setOnClickListener { onShareClick(it) }
            layoutCalenderSelector = findViewById(R.id.layoutCalenderSelector)
            rvHeartRateAnalysis = findViewById(R.id.rvHeartRateAnalysis)
            chartView = findViewById(R.id.chartView)
            chartView.callBack = object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(chartView: AAChartView) {

                }

                override fun chartViewMoveOverEventMessage(
                    chartView: AAChartView,
                    messageModel: AAMoveOverEventMessageModel?
                ) {
                    try {
                        messageModel?.apply {
                            // The point's index is used to look up healthCharts. A null index or
                            // one out of range ends the callback quietly, and any exception is
                            // only printed.
                            healthChart?.healthCharts?.getOrNull(index ?: return@apply)?.apply {
                                mainHandler.post {
                                    onChartItemClicked(this)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
            setupCalendarSelector()
            // The adapter must exist before the observers below are added, because dataVo can
            // deliver a stored value at once and onHealthChartChanged uses the adapter.
            setupAnalysisList()

            mViewModel.dataVo.observe(viewLifecycleOwner) {
                onHealthChartChanged(it)
            }

            shareViewModel.shareAppLiveData.observe(viewLifecycleOwner) {
                onShareAppChanged(it)
            }

        }
    }

    /**
     * The tooltip is shared across series. Its HTML starts with the x value, then lists each
     * series whose y is non-zero, with the unit appended by Kotlin string interpolation. Zero
     * points are left out.
     */
    open fun buildChartOptions(healthChart: HealthChart): AAOptions {
        val aaChartModel = createChartModel(healthChart)
        val healthUnit = getString(R.string.hint_heart_rate_unit)
        val aaTooltip = AATooltip()
            .useHTML(true)
            .shared(true)
            .valueSuffix(healthUnit)
            .formatter(
                """function () {
        let wholeContentStr = this.points[0].x + '<br/>';
        let length = this.points.length;
        for (let i = 0; i < length; i++) {
            let thisPoint = this.points[i];
            let yValue = thisPoint.y;
            if (yValue != 0) {
                let prefixStr = '<span style=\"' + 'color:'+ thisPoint.color + '; font-size:13px\"' + '>◉ ';
                wholeContentStr += prefixStr + thisPoint.series.name + ': ' + yValue + '$healthUnit' + '<br/>';
            }
        }
        return wholeContentStr;
    }"""
            )

        val aaOptions = aaChartModel
            .aa_toAAOptions()
            .tooltip(aaTooltip)

        val yAxis = AAYAxis()
            .title(
                AATitle()
                    .text("")
            )
            .min(0)
            .max(220)
            .tickInterval(20)
        // Replaces any y axes from the model with one fixed axis from 0 to 220 in steps of 20,
        // which gives 12 tick labels whatever the data.
        aaOptions.yAxisArray = arrayOf(yAxis)
        return aaOptions
    }

    /**
     * Sent as the data type in every refresh request.
     */
    abstract fun getHealthChartType(): Int
    open fun getViewType(): Int {
        return 1
    }
    /**
     * Builds the series and chart style. buildChartOptions then adds the tooltip and the y axis.
     */
    abstract fun createChartModel(healthChart: HealthChart): AAChartModel

}
