package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.mivira.fit.page.schedule.RepeatModeDialogFragment

/**
 * The schedule detail (the schedule list's navigation graph, schedule_detail_fragment): written from
 * its callers. With a "key_schedule_uuid" argument it edits that schedule of the list, without it
 * it adds one; saving writes the phone's calendar, the local DB and the watch
 * (CalendarScheduleViewModel), then goes back to the list.
 */
class ScheduleDetailFragment : Fragment() {

    private lateinit var binding: ScheduleDetailBinding
    private val viewModel by viewModels<CalendarScheduleViewModel>()
    private val listViewModel by activityViewModels<ScheduleListViewModel>()
    private lateinit var importanceAdapter: ImportanceAdapter

    private val scheduleUuid: String? get() = arguments?.getString("key_schedule_uuid")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScheduleDetailBinding.inflate(inflater, container, false)
        binding.titleBar.titleTv.setText(R.string.schedule_detail_title)
        binding.titleBar.backBtn.setOnClickListener { NavHostFragment.findNavController(this).navigateUp() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            val schedule = listViewModel.schedules.value?.firstOrNull { it.config.scheduleUuid == scheduleUuid }
            viewModel.setSchedule(schedule)
            binding.titleEt.setText(schedule?.config?.title)
            binding.remarkEt.setText(schedule?.config?.remark)
        }
        importanceAdapter = ImportanceAdapter(requireContext()) { viewModel.setImportance(it) }
        binding.importanceList.layoutManager = LinearLayoutManager(requireContext())
        binding.importanceList.adapter = importanceAdapter
        viewModel.importance.observe(viewLifecycleOwner) { importanceAdapter.selectImportance(it) }
        viewModel.repeatMode.observe(viewLifecycleOwner) { binding.repeatTv.setText(ScheduleStyles.getRepeatModeLabelRes(it)) }
        viewModel.time.observe(viewLifecycleOwner) {
            val (y, m, d) = viewModel.dateTriples.value ?: return@observe
            binding.timeTv.text = String.format("%04d-%02d-%02d %02d:%02d", y, m, d, it.first, it.second)
        }
        viewModel.dateTriples.observe(viewLifecycleOwner) { }
        // The dialog is a child, so it finds this page's view model through requireParentFragment.
        binding.repeatTv.setOnClickListener { RepeatModeDialogFragment.newInstance().show(childFragmentManager, "repeat_mode") }
        binding.saveBtn.setOnClickListener { save() }
    }

    private fun save() {
        val title = binding.titleEt.text.toString().trim()
        if (title.isEmpty()) {
            ToastHelper.showToast(requireContext(), R.string.schedule_title_empty)
            return
        }
        val remark = binding.remarkEt.text.toString().trim()
        val editing = scheduleUuid != null
        val main = Handler(Looper.getMainLooper())
        // The calendar provider and the database are not touched on the main thread.
        Thread {
            val ok = if (editing) viewModel.updateSchedule(title, remark) else viewModel.addSchedule(title, remark)
            main.post {
                if (!isAdded) return@post
                if (!ok) {
                    ToastHelper.showToast(requireContext(), R.string.schedule_save_failed)
                    return@post
                }
                listViewModel.refreshTodaySchedule()
                NavHostFragment.findNavController(this).navigateUp()
            }
        }.start()
    }
}

/** fragment_schedule_detail.xml: title bar, title and remark, start time, repeat mode, importance, save. */
class ScheduleDetailBinding(private val rootView: View) : ViewBinding {
    val titleBar = ScheduleListBinding.TitleBar(rootView.findViewById(R.id.ws_top_bar))
    val titleEt: EditText = rootView.findViewById(R.id.sched_title_et)
    val remarkEt: EditText = rootView.findViewById(R.id.sched_remark_et)
    val timeTv: TextView = rootView.findViewById(R.id.sched_time_tv)
    val repeatTv: TextView = rootView.findViewById(R.id.sched_repeat_tv)
    val importanceList: RecyclerView = rootView.findViewById(R.id.sched_importance_list)
    val saveBtn: View = rootView.findViewById(R.id.sched_save)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ScheduleDetailBinding(inflater.inflate(R.layout.fragment_schedule_detail, parent, false).also { if (attach) parent?.addView(it) })
    }
}
