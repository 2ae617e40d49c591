/*
 * A screen shows the user's schedules in a single RecyclerView that chains a header adapter, which
 * receives the count, and a schedule adapter, which receives the list. Both adapters are fed from
 * the activity-scoped ScheduleListViewModel through a schedules LiveData observer. onViewCreated
 * attaches that observer before calling refreshTodaySchedule, so the refreshed result reaches the
 * list. Tapping a schedule opens the detail destination with its uuid, while the add button opens
 * the same destination with no arguments.
 */
package com.mivira.fit.page.schedule

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivira.sdk.bean.schedule.CalendarSchedule
import unnamed.IdRes
import unnamed.LogFactory
import unnamed.RecyclerViewUtils
import unnamed.ResourceIds
import unnamed.ScheduleAdapter
import unnamed.ScheduleHeaderAdapter
import unnamed.ScheduleListBinding
import unnamed.ScheduleListViewModel
import unnamed.ValueCallback

class ScheduleListFragment : Fragment() {

    companion object {
        private val TAG = LogFactory.tag("Schedule")
        fun onBackClick(fragment: ScheduleListFragment, v: View) {
            // Going through the dispatcher lets any registered back callbacks run before the
            // default back handling.
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
        fun onAddClick(fragment: ScheduleListFragment, v: View) {
            val navController = NavHostFragment.findNavController(fragment)
            navController.navigate(IdRes.schedule_detail_fragment)
        }

        /**
         * The adapters are created in onViewCreated before the observer is registered, so they are
         * initialised by the time this runs.
         */
        fun onSchedulesLoaded(fragment: ScheduleListFragment, schedules: List<CalendarSchedule>) {
            for (schedule in schedules) {
                TAG.log(Log.DEBUG, "schedule = $schedule")
            }
            // The header gets only the size, e.g. three schedules give a count of 3, while the
            // schedule adapter receives the full list.
            fragment.headerAdapter.setCount(schedules.size)
            fragment.scheduleAdapter.schedules = schedules
        }
    }

    private lateinit var binding: ScheduleListBinding
    /**
     * Scoped to the activity, so other fragments in the same activity share this instance and it
     * outlives this fragment's view.
     */
    private val viewModel by activityViewModels<ScheduleListViewModel>()

    private lateinit var headerAdapter: ScheduleHeaderAdapter
    private lateinit var scheduleAdapter: ScheduleAdapter

    private val scheduleClickListener: ValueCallback<CalendarSchedule?> = object :
        ValueCallback<CalendarSchedule?> {
        override fun accept(value: CalendarSchedule?) {
            // A null item is ignored and no navigation happens.
            val scheduleBean = value ?: return
            val navController = NavHostFragment.findNavController(this@ScheduleListFragment)
            val args = Bundle().apply {
                // The detail destination receives the chosen schedule's uuid under this key.
                putString("key_schedule_uuid", scheduleBean.config.scheduleUuid)
            }
            navController.navigate(IdRes.schedule_detail_fragment, args)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScheduleListBinding.inflate(inflater, container, false).also {
            it.titleBar.titleTv.setText(ResourceIds.schedule_title)
            it.titleBar.backBtn.setOnClickListener {v -> onBackClick(this, v)}
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("Tracer", "List ViewModel = $viewModel")
        headerAdapter = ScheduleHeaderAdapter(requireContext())     // 处理日程头
        scheduleAdapter = ScheduleAdapter(requireContext(), scheduleClickListener)    // 处理日程列表
        // Header rows come first, followed by the schedule rows, in one scrolling list.
        val adapter = ConcatAdapter(headerAdapter, scheduleAdapter)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setAdapter(adapter)
            // The decoration adds the 12 dp gap below every row, header rows included.
            addItemDecoration(
                ItemOffsetDecoration(RecyclerViewUtils.dp2px(12f.toFloat()))
            )
        }
        binding.addBtn.setOnClickListener { v: View -> onAddClick(this, v) }

        // Tied to the view lifecycle so the observer is removed when the view is destroyed and
        // re-added on recreation.
        viewModel.schedules.observe(viewLifecycleOwner) { schedules: List<CalendarSchedule> ->
            onSchedulesLoaded(this, schedules)
        }

        viewModel.refreshTodaySchedule()

    }
}
