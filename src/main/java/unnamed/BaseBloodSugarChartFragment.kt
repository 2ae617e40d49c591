/*
 * Base fragment for a blood sugar chart page. The calendar selector sets the start and end of the
 * range, and the view model is then asked to refresh that range for the current user. Each dataVo
 * emission redraws the chart, the extra view and the analysis list. Subclasses supply the chart
 * model and the range type, and a touched chart point is handed to onChartItemClick on the main
 * thread. A share request, handled only while the fragment is resumed, renders the chart to a JPEG
 * and passes the file to the chosen share target.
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
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap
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
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.CalenderSelectorView
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date

/**
 * Subclasses must implement buildChartModel and getRangeType. The lateinit views are bound only in
 * onViewCreated, so nothing may read them before that runs.
 */
abstract class BaseBloodSugarChartFragment : BaseFragment2() {

    private val className = this.javaClass.simpleName

    /**
     * Used to post chart item clicks to the main looper, so onChartItemClick runs on the UI thread
     * whichever thread the chart callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private lateinit var shareViewModel: ShareViewModel
    // 血糖数据
    lateinit var viewModel: BloodSugarViewModel

    // 血糖统计时间
    var startTime = 0L
        /**
         * Written only by the calendar listener and 0 until the selector reports a range. The
         * day-start observer compares incoming values with it.
         */
        private set
    /**
     * End of the selected range, set together with startTime and passed unchanged to every
     * refresh.
     */
    private var endTime = 0L

    // 血糖分析 recyclerView 的适配器
    private lateinit var analysisAdapter: BloodSugarAnalysisAdapter

    private lateinit var calendarSelector: CalenderSelectorView

    private lateinit var analysisRecyclerView: RecyclerView

    lateinit var timeTv: TextView

    lateinit var valueTv: TextView

    lateinit var timePropertyTv: TextView

    private lateinit var shareBtn: FloatingActionButton

    private lateinit var chartView: AAChartView

    /**
     * Latest dataVo value, which may be null. The chart callback looks up touched points in it,
     * and buildAnalysisItems reads its statistics.
     */
    var bloodSugarChart: BloodSugarChart? = null
        private set

    // 附加的视图, 仅在部分统计范围下显示
    private var extraView: View? = null

    open fun getDefaultRange(): Int {
        return 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentBloodSugarChart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, while the share view model is scoped to the
        // activity, so every fragment of the activity sees the same share requests.
        viewModel = ViewModelProvider(this)[BloodSugarViewModel::class.java]
        shareViewModel = ViewModelProvider(requireActivity())[ShareViewModel::class.java]
        val themeColor = getThemeColor()
        val headerLayout: View = view.findViewById(IdRes.headerLayout)
        headerLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), themeColor))

        timeTv = view.findViewById(IdRes.timeTv)
        valueTv = view.findViewById(IdRes.valueTv)
        timePropertyTv = view.findViewById(IdRes.timePropertyTv)

        shareBtn = view.findViewById(IdRes.shareBtn)
        // INVISIBLE rather than GONE keeps the button's space in the layout outside test mode.
        shareBtn.visibility = if (ChatHelper.isTestMode()) View.VISIBLE else View.INVISIBLE
        shareBtn.setOnClickListener {
            ShareViewModel.logger.log(Log.DEBUG, "点击分享按钮")
            shareViewModel.showShareBottomSheet(childFragmentManager, "share_blood_sugar_detail")
        }

        calendarSelector = view.findViewById(IdRes.calenderSelector)

        analysisRecyclerView = view.findViewById(IdRes.analysisRecyclerView)

        val linkTv: TextView = view.findViewById(IdRes.linkTv)
        val linkTips = getString(ResourceIds.linkTips)
        linkTv.text = getString(ResourceIds.linkFormat, linkTips)
        linkTv.setOnClickListener {
            ContentActivity.startContentActivity(requireContext(), BloodSugarInfoFragment::class.java.canonicalName)
        }

        extraView = view.findViewById(IdRes.extraView)
        extraView?.setOnClickListener {
            ContentActivity.startContentActivity(requireContext(), BloodSugarFragment::class.java.canonicalName)
        }

        chartView = view.findViewById(IdRes.chartView)
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(chartView: AAChartView?) {
            }

            override fun chartViewMoveOverEventMessage(chartView: AAChartView?, messageModel: AAMoveOverEventMessageModel?) {
                try {
                    if (messageModel?.index != null) {
                        // A non-Int index makes the cast throw, and the catch below logs it. An
                        // index past the end of the list gives null from getOrNull, so nothing
                        // happens.
                        val index = messageModel.index as Int
                        bloodSugarChart?.bloodSugarCharts?.getOrNull(index)?.let { item ->
                            mainHandler.post {
                                onChartItemClick(item)
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        initCalenderSelector()
        initAnalysisRecycler()
        // The field is updated on every emission. The chart and the extra view are redrawn only
        // when the chart has at least one item; otherwise the chart is hidden. The analysis list
        // is refreshed on every emission.
        viewModel.dataVo.observe(viewLifecycleOwner) { chart ->
            this@BaseBloodSugarChartFragment.bloodSugarChart = chart
            // A null chart or an empty item list falls through to hiding the chart, but the
            // analysis list is still rebuilt.
            if (chart != null) {
                if (!chart.bloodSugarCharts.isNullOrEmpty()) {
                    chartView.visibility = View.VISIBLE
                    val aaOptions = buildChartOptions(chart)
                    chartView.aa_drawChartWithChartOptions(aaOptions)

                    // The extra view's visibility is only updated when there is data to draw, so
                    // an empty emission leaves it as it was.
                    updateExtraViewVisibility()

                    refreshAnalysisList()
                    return@observe
                }
            }
            chartView.visibility = View.INVISIBLE
            refreshAnalysisList()
        }
        // LiveData hands its latest value to each active observer, so several chart fragments of
        // the activity may receive the same ShareApp; only the resumed one acts on it.
        shareViewModel.shareAppLiveData.observe(viewLifecycleOwner) { shareApp ->
            if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@observe
            }
            ShareViewModel.logger.log(Log.DEBUG, "准备分享给 : " + shareApp + " : " + javaClass.simpleName + " : " + lifecycle.currentState)
            if (shareApp == null) {
                return@observe
            }
            shareChart(shareApp)
        }
        BloodSugarRepo.dayStartMillis.observe(viewLifecycleOwner) { dayStartMillis ->
            val myUserInfo = SdkCore.getInstance().getUserManager().getUserId()
            // Null and 0 are ignored. Because startTime is also 0 before any range is chosen, a 0
            // signal would otherwise match and trigger a reload with an empty range.
            if (dayStartMillis == null || dayStartMillis == 0L) {
                return@observe
            }
            // Only a change to the selected day reloads. If the selector starts at midnight of
            // some day and the repository reports that same millisecond value, the current range
            // is refetched; any other day is ignored.
            if (dayStartMillis == startTime) {
                LogFactory.getLogger("BloodSugar").log(Log.DEBUG, "$dayStartMillis 的数据有更新, 更新调用接口")
                viewModel.refresh(myUserInfo, startTime, endTime, getRangeType())
            }
        }
    }


    private fun initCalenderSelector() {
        calendarSelector.setListener { _, start, end ->
            timeTv.setText(ResourceIds.timeDefault)
            valueTv.text = "--"
            val myUserInfo = SdkCore.getInstance().getUserManager().getUserId()
            startTime = start
            endTime = end
            viewModel.refresh(myUserInfo, startTime, endTime, getRangeType())
        }
        // The type comes from getCalendarType, which by default returns getChartKind.
        calendarSelector.setType(getCalendarType())
    }

    private fun initAnalysisRecycler() {
        analysisAdapter = BloodSugarAnalysisAdapter()
        analysisRecyclerView.adapter = analysisAdapter
        analysisRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Called on every dataVo emission, and it clears the time property text each time.
     */
    private fun refreshAnalysisList() {
        timePropertyTv.setText(ResourceIds.timeDefault)
        val list = buildAnalysisItems()
        analysisAdapter.setList(list)
    }

    /**
     * Example: min 4.2, max 7.8 and average 5.6 give "4.2-7.8" and "5.6". With no chart yet, both
     * show "--". A non-null chart with an empty item list still shows its statistics. The list
     * always has exactly two rows.
     */
    fun buildAnalysisItems(): List<BloodSugarAnalysisItem> {
        val list = mutableListOf<BloodSugarAnalysisItem>()

        var bloodSugarRange = "--"
        var avgBloodSugar = "--"

        bloodSugarChart?.let {
            bloodSugarRange = "${it.minBloodSugarValue}-${it.maxBloodSugarValue}"
            avgBloodSugar = it.avgBloodSugarValue.toString()
        }
        list.add(BloodSugarAnalysisItem(IconIds.ICON_SPO2, ResourceIds.bloodSugarRange, bloodSugarRange))
        list.add(BloodSugarAnalysisItem(IconIds.ICON_SPO2, ResourceIds.bloodSugarAverage, avgBloodSugar))
        return list
    }

    open fun onChartItemClick(item: BloodSugarChartItem) {

    }

    /**
     * The extra view is shown only when getRangeType returns 1. When the layout has no extraView,
     * the safe calls do nothing.
     */
    fun updateExtraViewVisibility() {
        if (getRangeType() != 1) {
            extraView?.visibility = View.GONE
        } else {
            extraView?.visibility = View.VISIBLE
        }
    }

    /**
     * lifecycleScope runs on the main thread, so the chart is drawn there and only the file write
     * moves to IO. Any exception, including one from drawToBitmap on a view not yet laid out,
     * reaches the handler and is logged.
     */
    fun shareChart(shareApp: ShareApp) {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            LogFactory.getLogger("Social").log(Log.ERROR, "分享图片失败 : $exception")
        }
        lifecycleScope.launch(exceptionHandler) {
            val sdf = CommonUtils.createDateFormat("yyyyMMdd_HHmmssSSS")
            val bitmap: Bitmap = chartView.drawToBitmap()
            ShareViewModel.logger.log(Log.DEBUG, "生成图片 : $bitmap")
            val shareFile = withContext(Dispatchers.IO) {
                // The millisecond timestamp in the name keeps repeated shares from overwriting
                // each other in the app's external health_chart directory.
                val file = File(requireContext().getExternalFilesDir("health_chart"), "blood_sugar_${sdf.format(Date())}.jpg")
                val success = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                ShareViewModel.logger.log(Log.DEBUG, "保存图片结果 : $success")
                file
            }
            shareApp.shareImpl.share(requireContext(), shareFile)
        }
    }

    /**
     * The tooltip's JavaScript formatter starts with the shared x value. It then adds one coloured
     * bullet line per series with its name, y value and unit suffix, and skips points whose y is
     * 0. For example, x "08:00" with one series at 5.6 gives two lines.
     */
    open fun buildChartOptions(bloodSugarChart: BloodSugarChart): AAOptions {
        val chartModel = buildChartModel(bloodSugarChart)
        val valueSuffix = getString(getUnitRes())
        val tooltip = AATooltip().useHTML(true).shared(true).valueSuffix(valueSuffix).formatter("""function () {
        let wholeContentStr = this.points[0].x + '<br/>';
        let length = this.points.length;
        for (let i = 0; i < length; i++) {
            let thisPoint = this.points[i];
            let yValue = thisPoint.y;
            if (yValue != 0) {
                let prefixStr = '<span style=\"' + 'color:'+ thisPoint.color + '; font-size:13px\"' + '>◉ ';
                wholeContentStr += prefixStr + thisPoint.series.name + ': ' + yValue + '$valueSuffix' + '<br/>';
            }
        }
        return wholeContentStr;
    }""")
        val aaOptions = chartModel.aa_toAAOptions()
        aaOptions.tooltip(tooltip)
        val yAxis = AAYAxis().apply {
            title(AATitle()
                .text("")
            )
            // Fixed axis from 3 to 12 with a tick every 1, giving ten gridlines whatever the data.
            // It replaces any y axis the chart model produced.
            min(3)
            max(12)
            tickInterval(1)
        }
        aaOptions.yAxisArray = arrayOf(yAxis)
        return aaOptions
    }

    abstract fun buildChartModel(bloodSugarChart: BloodSugarChart): AAChartModel

    @StringRes
    fun getUnitRes(): Int {
        return ResourceIds.bloodSugarUnit
    }

    /**
     * Falls back to the current time if the selector throws, for example when it is read before
     * onViewCreated has bound it.
     */
    override fun getCurrentCalendar(): Calendar {
        val calendar: Calendar = Calendar.getInstance()
        try {
            calendar.setTimeInMillis(calendarSelector.getLeftTime())
        } catch (ex: Exception) {
            Log.e("BloodSugar", "血氧Fragment getCurrentCalendar ex", ex)
        }
        return calendar
    }

    override fun updateSelectedDate(year: Int, month: Int, day: Int) {
        val calendar: Calendar = Calendar.getInstance()
        // The month argument is 1-based while Calendar months are 0-based, so month 3 becomes
        // index 2 (March). The time of day is kept from the current clock.
        calendar.set(year, month - 1, day)
        calendarSelector.updateTime(calendar.getTimeInMillis())
    }

    /**
     * Passed with every refresh, and compared with 1 to decide whether the extra view is shown.
     */
    abstract fun getRangeType(): Int

    /** The selector's range: 1 day, 2 week, 3 month, 4 year. */
    open fun getChartKind(): Int = 1
    /**
     * Delegates so that subclasses override only getChartKind.
     */
    override fun getCalendarType() = getChartKind()
    /** The page's tab position. */
    open fun getChartIndex(): Int = 0

    /** Asks again for the range shown. */
    fun refreshData() {
        // Reuses the last selected range. Before the selector has reported one, both bounds are 0.
        viewModel.refresh(SdkCore.getInstance().getUserManager().getUserId(), startTime, endTime, getRangeType())
    }

    fun getThemeColor(): Int {
        return ChartSettings.getInstance().getThemeColor()
    }

    fun getThemeColorString(): String {
        return ChatHelper.getColorString(requireContext(), getThemeColor())
    }
}
