package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder

/**
 * The date reminders of the connected watch (opened by the health tab's reminder card and the
 * reminder row, as unnamed.ReminderFragment): the list the watch reports to its query; a row opens
 * the reminder (ReminderDetailFragment), the add button a new one.
 */
class ReminderFragment : BaseFragment() {
    private val adapter = object : BaseQuickAdapter<NewWearReminder, BaseViewHolder>(R.layout.item_reminder) {
        override fun convert(holder: BaseViewHolder, item: NewWearReminder) {
            holder.setText(R.id.ws_reminder_title, item.title)
            val date = (item as? DateReminder)?.getDateConfig()
            val time = (item as? DateReminder)?.getTimeConfig()
            holder.setText(
                R.id.ws_reminder_when,
                if (date == null || time == null) "" else "%04d-%02d-%02d %02d:%02d".format(date.year, date.month, date.day, time.hour, time.minute)
            )
        }
    }

    private val sn get() = MiviRaDeviceCache.latestRecord?.device?.sn ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_reminder_list, container, false)
        view.findViewById<TextView>(R.id.ws_title_text).setText(R.string.func_reminder)
        view.findViewById<View>(R.id.ws_title_back).setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        view.findViewById<RecyclerView>(R.id.ws_reminder_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ReminderFragment.adapter
        }
        adapter.setOnItemClickListener { _, _, position -> open(adapter.data[position].uuid()) }
        view.findViewById<View>(R.id.ws_reminder_add).setOnClickListener { open("") }
        return view
    }

    private val listObserver = androidx.lifecycle.Observer<ArrayList<NewWearReminder>> { adapter.setList(it) }

    override fun onResume() {
        super.onResume()
        // The watch's record may come after the page opened, so the list is looked up each time.
        DeviceRecordManager.findProxyBySn(sn)?.watchData?.reminderListData?.observe(viewLifecycleOwner, listObserver)
        // The watch answers with each reminder it keeps (ReminderCommandHandler).
        CustomCommandSender.sendCommand("查询提醒", ReminderCommandHandler.createQueryCommand())
    }

    private fun open(uuid: String) {
        ContentActivity.startContentActivity(
            requireContext(), ReminderDetailFragment::class.java.canonicalName, ReminderDetailFragment.createArguments(sn, uuid)
        )
    }
}
