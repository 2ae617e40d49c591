/*
 * Shows the device's alarms in a list where each row can be toggled, deleted or opened for
 * editing, and lets the user add a new alarm. onViewCreated gets the view model, subscribes to its
 * connection and alarm-list LiveData, and asks for the bell list. onResume asks for the alarm
 * list, and the answer arrives through the LiveData in handleAlarmListInfo, which fills the
 * adapter. Row actions call back into the view model or open AlarmEditFragment with the alarm as
 * JSON.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.jieli.jl_rcsp.model.device.AlarmListInfo
import com.kyleduo.switchbutton.SwitchButton

abstract class AlarmListFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated, which comes before onResume and before any row is bound.
     */
    lateinit var mViewModel: AlarmViewModel
    val adapter = AlarmAdapter()

    inner class AlarmAdapter :
        BaseQuickAdapter<AlarmBean, BaseViewHolder>(R.layout.item_alarm) {
        override fun convert(holder: BaseViewHolder, item: AlarmBean) {
            val alarmTime = "${TimeFormatter.padTwoDigits(item.hour)}:${TimeFormatter.padTwoDigits(item.min)}"
            holder.apply {
                setText(R.id.tvAlarmTime, alarmTime)
                setText(R.id.tvAlarmName, item.name)
                setText(R.id.tvAlarmRepeat, AlarmDescriptionFormatter.format(requireContext(), item))
                getView<SwitchButton>(R.id.switchAlarm).apply {
                    // Setting the state without an event stops binding or rebinding a row from
                    // firing the listener and saving the alarm again.
                    setCheckedImmediatelyNoEvent(item.isOpen)
                    setOnCheckedChangeListener { _, isChecked ->
                        item.isOpen = isChecked
                        mViewModel.saveAlarm(item) {}
                    }
                }
                getView<View>(R.id.btnDelete).setOnClickListener {
                    mViewModel.deleteAlarm(item)
                }
                getView<View>(R.id.btnEdit).setOnClickListener {
                    openAlarmEditor(item, true)
                }
            }
        }
    }

    fun onAddAlarmClick() {
        // Adding is refused once five alarms exist: with 4 rows the editor opens, with 5 a toast
        // is shown.
        if (adapter.data.size > 4) {
            Navigator.showToast(requireContext(), R.string.maxAlarmsReached)
        } else {
            openAlarmEditor(mViewModel.buildNewAlarm(), false)
        }
    }

    fun openAlarmEditor(alarm: AlarmBean, isEdit: Boolean) {
        val params = Bundle().apply {
            // The editor gets the alarm serialized with Gson, plus a flag saying whether it edits
            // an existing alarm or a new one built by the view model.
            putString("alarm", Gson().toJson(alarm))
            putBoolean("key_edit_flag", isEdit)
        }
        ContentActivity.startFragmentWithArgs(
            requireContext(),
            AlarmEditFragment::class.java.canonicalName,
            params
        )
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so changes made in the editor appear on return; the list itself
        // arrives through alarmListLiveData, and this callback only logs or shows a toast.
        mViewModel.readAlarmList(object : OnOperationCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                Logger.tag("Alarm").log(Log.DEBUG, "读取闹钟.onSuccess : $data")
            }

            override fun onFailed(error: BaseError?) {
                Logger.tag("Alarm").log(Log.ERROR, "读取闹钟.onFailed : $error")
                // If the fragment is detached when the failure arrives, no toast is shown.
                Navigator.showToast(context ?: return, R.string.readAlarmFailed)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this)[AlarmViewModel::class.java]
        mViewModel.connectionEvent.observe(viewLifecycleOwner, ::handleConnectionState)
        mViewModel.alarmListLiveData.observe(viewLifecycleOwner, ::handleAlarmListInfo)
        mViewModel.readDefaultBellList(object : OnOperationCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                Logger.tag("Alarm").log(Log.DEBUG, "读取铃声.onSuccess : $data")
            }

            override fun onFailed(error: BaseError?) {
                Logger.tag("Alarm").log(Log.ERROR, "读取铃声.onFailed : $error")
                Navigator.showToast(context ?: return, R.string.readBellFailed)
            }
        })
    }

    private fun handleAlarmListInfo(info: AlarmListInfo?) {
        info ?: return
        //deal with invalid data, set defaults on the basis of original value
        info.alarmBeans?.forEach {
            // Out-of-range times are reset to 0 rather than dropped: hour 25 with minute 30
            // becomes 00:30.
            if (it.hour < 0 || it.hour > 23) it.hour = 0
            if (it.min < 0 || it.min > 59) it.min = 0
        }
        val list = info.alarmBeans
        list?.let {
            // Sorted in place by minutes since midnight: 07:30 gives 450 and 23:05 gives 1385, so
            // 07:30 comes first.
            if (it.isNotEmpty()) it.sortWith { a, b ->
                (a.hour * 60 + a.min).compareTo(b.hour * 60 + b.min)
            }
        }
        adapter.setList(list)
    }

    private fun handleConnectionState(info: ConnectionEvent?) {
        info ?: return
        // Any Bluetooth state other than Connected closes the whole host activity.
        if (info.btConnection != ConnectionStatus.Connected) {
            requireActivity().finish()
        }
    }

}
