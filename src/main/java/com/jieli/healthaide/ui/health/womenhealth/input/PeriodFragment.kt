/*
 * Last input step: shows a wheel of values 25 to 60 with 30 preselected. On next, it stores the
 * choice in periodLiveData and calls saveData, without navigating. Date and duration come from the
 * earlier fragments, which share the same WomenHealthViewModel instance scoped to the activity. So
 * saveData sees everything the user entered on those screens.
 */
package com.jieli.healthaide.ui.health.womenhealth.input

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.contrarywind.view.WheelView
import com.mivira.fit.page.schedule.dp2px
import unnamed.BaseFragment
import unnamed.ContextColors
import unnamed.FragmentPeriodBinding
import unnamed.RecyclerViewUtils
import unnamed.ResourceColors
import unnamed.WheelAdapter
import unnamed.WomenHealthViewModel

class PeriodFragment : BaseFragment() {
    lateinit var binding: FragmentPeriodBinding
    lateinit var viewModel: WomenHealthViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPeriodBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[WomenHealthViewModel::class.java]
        // Thirty-six values, 25..60 inclusive; 30 sits at index 5.
        val periods = (25..60).toList()
        binding.wheelView.run {
            setItemsVisibleCount(5)
            val context = requireContext()
            setTextColorCenter(
                ContextColors.getColor(
                    context, ResourceColors.wheelTextCenter
                )
            )
            setTextColorOut(
                ContextColors.getColor(
                    context, ResourceColors.wheelTextOut
                )
            )
            setTextSize(RecyclerViewUtils.dp2px(10f))
            setLineSpacingMultiplier(2f)
            setDividerType(WheelView.b.RENT)
            setDividerColor(Color.parseColor("#e9e9eb"))
            setAdapter(PeriodAdapter(periods))

            // 默认选中30，没有时选第一项
            val d = periods.indexOf(30)
            // indexOf gives -1 only when 30 is absent, and the fallback keeps currentItem in range
            // if the list changes; with 25..60 it yields 5.
            currentItem = if (d == -1) 0 else d
        }
        binding.btnNext.setOnClickListener {
            // The wheel position indexes periods directly, e.g. position 5 gives 30.
            val period = periods[binding.wheelView.currentItem]
            viewModel.periodLiveData.setValue(period)
            // Runs after periodLiveData is set, so the save includes the value just chosen.
            viewModel.saveData()
        }
    }

    /**
     * Exposes the list to the wheel: the count is the list size and each item is the list value at
     * that position.
     */
    class PeriodAdapter(private val items: List<Int>) : WheelAdapter<Int> {
        override fun getItemsCount(): Int {
            return items.size
        }

        override fun getItem(index: Int): Int {
            return items[index]
        }

    }
}
