/*
 * Base screen for a motion chart, where a time selector drives data loading, a view model
 * publishes the result, and the fragment draws it with AAChartView above a list of analysis rows.
 * Choosing a range stores its start in leftTime and asks MotionChartViewModel to refresh for
 * getChartType(). The observed chartData then replaces motionChart, redraws or hides the chart,
 * and resets the list. Hovering over a chart point looks up the item at that index and posts
 * onChartItemClick to the main thread. Subclasses supply the chart type and buildChartOptions.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.MotionChartItem
import java.util.Calendar
import java.util.Date

/**
 * 香烟图表的基类
 */
abstract class MotionChartFragment : BaseFragment2(), CigaretteDataFragment {
    private lateinit var analysisAdapter: AnalysisAdapter

    /**
     * Posts hover callbacks to the main looper so that onChartItemClick runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    lateinit var puffNumTv: TextView
    lateinit var dateTv: TextView
    lateinit var binding: FragmentMotionChartBinding
    lateinit var mViewModel: MotionChartViewModel

    /**
     * Start timestamp of the last range chosen in the time selector; it is 0 until a selection
     * arrives.
     */
    var leftTime : Long = 0
        private set
    /**
     * Read by the hover callback and written only by the chartData observer.
     */
    var motionChart : MotionChart? = null
        private set

    /**
     * 图表的时间类型，刷新数据时使用
     */
    abstract fun getChartType(): Int

    /**
     * 当前选中的时间
     */
    override fun getSelectedCalendar() = Calendar.getInstance().apply {
        timeInMillis = binding.timeSelectView.leftTime
    }

    /**
     * 根据年月日更新日期
     */
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        // The indexed set calls Calendar.set(year, month, day). The incoming month is 1-based
        // while Calendar months are 0-based, so 3 becomes index 2 (March). The time of day keeps
        // its current value.
        Calendar.getInstance().also { calendar ->
            calendar[year, month - 1] = day
            binding.timeSelectView.updateTime(calendar.timeInMillis)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is assigned here, before onViewCreated, because setupChart and
        // getSelectedCalendar read it.
        binding = FragmentMotionChartBinding.inflate(inflater, container, false)
        return binding.root
    }

    //======================= Fragment的初始化 =======================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        puffNumTv = view.findViewById(R.id.tv_puff_num)
        dateTv = view.findViewById(R.id.tv_date)
        chartView = view.findViewById(R.id.chart_view)
        // Only hover messages are acted on; the load-finished callback is left empty.
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(aaChartView: AAChartView) {
            }

            override fun chartViewMoveOverEventMessage(
                aaChartView: AAChartView?,
                messageModel: AAMoveOverEventMessageModel?
            ) {
                try {
                    if (aaChartView != null && messageModel != null) {
                        // The hovered point's index is used directly as a position in
                        // motionCharts, so the drawn points must keep that list's order. An
                        // out-of-range index throws and is caught below, so no click is sent.
                        val chartItem = motionChart?.motionCharts?.get(messageModel.index.toInt())
                        if (null != chartItem) {
                            handler.post { onChartItemClick(chartItem) }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Scoped to this fragment, so the loaded data survives view recreation while the fragment
        // lives.
        mViewModel = ViewModelProvider(this)[MotionChartViewModel::class.java]
        // The selector listener installed here calls mViewModel.refresh, which is why mViewModel
        // is assigned first.
        setupChart()
        // The adapter must exist before the observer below runs, since every chartData update
        // calls updateAnalysisList.
        setupRecyclerView()

        // motionChart is updated even for null or empty data, so hover lookups always use the
        // latest result. The chart is redrawn only when there are items, and hidden otherwise.
        mViewModel.chartData.observe(viewLifecycleOwner, Observer{ chart->
            Logger.tag("CigaretteChart").log(Log.DEBUG, "${tag} : refreshData : $chart")
            motionChart = chart
            if (chart != null && chart.motionCharts?.isNotEmpty() == true) {
            chartView.visibility = View.VISIBLE
            chartView.aa_drawChartWithChartOptions(buildChartOptions(chart))
            } else {
            chartView.visibility = View.INVISIBLE
            }
            updateAnalysisList()
        })
    }

    private fun setupChart() {
        // Each selection clears both labels, records the range start and requests data for that
        // range and chart type.
        binding.timeSelectView.setListener { t, startTimestamp, endTimestamp ->
            dateTv.text = null
            puffNumTv.text = null
            leftTime = startTimestamp
            DateFormats.getDateTimeFormat().also { format ->
                Logger.tag("CigaretteChart").log(Log.DEBUG, "refreshData : leftTime = $startTimestamp = ${format.format(Date(startTimestamp))}, rightTime = $endTimestamp = ${format.format(Date(endTimestamp))}, type = $t")
            }
            mViewModel.refresh(startTimestamp, endTimestamp, getChartType())
        }
        binding.timeSelectView.setType(getTimeType())
    }

    private fun setupRecyclerView() {
        binding.rvStepDataAnalysis.apply {
            analysisAdapter = AnalysisAdapter()
            adapter = analysisAdapter
            layoutManager = LinearLayoutManager(requireContext())
            // Tapping the row that is already selected does nothing; any other row becomes the
            // selected one.
            analysisAdapter.setOnItemClickListener { _, _, i ->
                if (analysisAdapter.getSelectedPosition() == i) return@setOnItemClickListener
                analysisAdapter.setSelectedPosition(i)
            }
        }
    }

    private fun updateAnalysisList() {
        analysisAdapter.setList(createAnalysisItems())
    }

    /**
     * Hands leftTime back to the time selector; this value is 0 if no range has been chosen yet.
     */
    override fun refresh() = binding.timeSelectView.updateTime(leftTime)

    /**
     * Receives the hovered item on the main thread and is empty by default, so subclasses override
     * it only when they react to hovers.
     */
    open fun onChartItemClick(chartItem: MotionChartItem) {

    }

    companion object {
        val CHART_COLORS: Array<String> = arrayOf("#6AA9FE")
    }

    fun createAnalysisItems(): List<AnalysisItem> = mutableListOf()

    /**
     * 图表控件
     */
    lateinit var chartView: AAChartView

    /**
     * 构建配置，用于显示图表
     */
    abstract fun buildChartOptions(data: MotionChart): AAOptions
}
