package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.jieli.healthaide.ui.health.step.StepViewModel
import com.jieli.healthaide.ui.widget.CalenderSelectorView
import com.mivira.sdk.bean.server.chart.MotionChart

/**
 * A tab of the step detail page (HealthDetailFragment): the steps of one day, week, month or year
 * (the report's time type), with the time selector to move between them; StepViewModel loads them.
 */
abstract class HealthTabFragment(private val timeType: Int) : Fragment() {
    private lateinit var viewModel: StepViewModel
    private lateinit var selector: CalenderSelectorView
    private lateinit var totalTv: TextView
    private lateinit var chartView: AAChartView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_step_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[StepViewModel::class.java]
        selector = view.findViewById(R.id.step_time_selector)
        totalTv = view.findViewById(R.id.tv_step_total)
        chartView = view.findViewById(R.id.step_chart)
        viewModel.dataVo.observe(viewLifecycleOwner) { chart -> show(chart) }
        selector.setListener { _, left, right -> viewModel.refresh(left, right, timeType) }
        selector.setType(timeType)
    }

    /** Loads the range shown again. */
    fun refresh() {
        if (view != null) selector.updateTime(selector.leftTime)
    }

    private fun show(chart: MotionChart?) {
        val items = chart?.motionCharts.orEmpty()
        totalTv.text = chart?.totalStep?.toString() ?: "--"
        val series = AASeriesElement().name(getString(R.string.health_detail_title)).data(items.map { it.value }.toTypedArray())
        chartView.aa_drawChartWithChartOptions(
            AAChartModel().chartType("column").categories(items.map { it.time }.toTypedArray()).series(arrayOf(series)).aa_toAAOptions()
        )
    }
}

class FirstHealthTabFragment : HealthTabFragment(1) {
    companion object { fun newInstance() = FirstHealthTabFragment() }
}

class SecondHealthTabFragment : HealthTabFragment(2) {
    companion object { fun newInstance() = SecondHealthTabFragment() }
}

class ThirdHealthTabFragment : HealthTabFragment(3) {
    companion object { fun newInstance() = ThirdHealthTabFragment() }
}

class FourthHealthTabFragment : HealthTabFragment(4) {
    companion object { fun newInstance() = FourthHealthTabFragment() }
}
