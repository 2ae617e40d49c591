/*
 * Second input step: shows a wheel of values 2 to 10 with 7 preselected. On next, it writes the
 * chosen value to durationLiveData of the WomenHealthViewModel scoped to the activity, then
 * navigates to the period screen. Wheel positions index straight into periods, so the adapter and
 * the click handler must use the same list.
 */
package com.jieli.healthaide.ui.health.womenhealth.input

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.contrarywind.view.WheelView
import com.mivira.fit.page.schedule.dp2px
import unnamed.BaseFragment
import unnamed.ContextColors
import unnamed.FragmentDurationBinding
import unnamed.RecyclerViewUtils
import unnamed.ResourceColors
import unnamed.ResourceIds
import unnamed.WheelAdapter
import unnamed.WomenHealthViewModel

class DurationFragment : BaseFragment() {
    lateinit var binding: FragmentDurationBinding
    lateinit var viewModel: WomenHealthViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDurationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[WomenHealthViewModel::class.java]
        // Nine values, 2..10 inclusive, so index 0 is 2 and index 5 is 7.
        val periods = (2..10).toList()
        val centerColor = ContextColors.getColor(requireContext(), ResourceColors.wheelTextCenter)
        val outColor = ContextColors.getColor(requireContext(), ResourceColors.wheelTextOut)
        binding.wheelView.run {
            setItemsVisibleCount(5)
            setTextColorCenter(centerColor)
            setTextColorOut(outColor)
            setTextSize(RecyclerViewUtils.dp2px(10f))
            setLineSpacingMultiplier(2f)
            setDividerType(WheelView.b.RENT)
            setDividerColor(Color.parseColor("#e9e9eb"))
            setAdapter(DurationAdapter(periods))

            // 默认选中7，没有时选第一项
            val d = periods.indexOf(7)
            // indexOf gives -1 only when 7 is absent, and the fallback keeps currentItem in range
            // if the list changes; with 2..10 it yields 5.
            currentItem = if (d == -1) 0 else d
        }
        binding.btnNext.setOnClickListener {
            // currentItem indexes periods directly, e.g. position 5 gives 7.
            val period = periods[binding.wheelView.currentItem]
            viewModel.durationLiveData.setValue(period)
            NavHostFragment.findNavController(this)
                .navigate(ResourceIds.periodFragment)
        }
    }

    /**
     * Exposes the list to the wheel: the count is the list size and each item is the list value at
     * that position.
     */
    class DurationAdapter(private val items: List<Int>) : WheelAdapter<Int> {
        override fun getItemsCount(): Int {
            return items.size
        }

        override fun getItem(index: Int): Int {
            return items[index]
        }

    }
}
