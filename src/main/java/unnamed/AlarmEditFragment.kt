package unnamed

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd
import com.jieli.jl_rcsp.model.device.AlarmBean

/**
 * Adds or edits one alarm of the watch (AlarmListFragment opens it with the alarm as JSON under
 * "alarm" and key_edit_flag): its name, time, bell and, where the watch has them, the bell's ring
 * interval and count (AlarmBellDialog); saved through AlarmViewModel.
 */
class AlarmEditFragment : BaseFragment() {
    private lateinit var viewModel: AlarmViewModel
    private lateinit var alarm: AlarmBean
    private var bellArg: AlarmExpandCmd.BellArg? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_alarm_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[AlarmViewModel::class.java]
        alarm = Gson().fromJson(requireArguments().getString("alarm"), AlarmBean::class.java)
        val isEdit = requireArguments().getBoolean("key_edit_flag")
        view.findViewById<TextView>(R.id.ws_title_text).setText(if (isEdit) R.string.alarm_edit else R.string.alarm_add)
        view.findViewById<View>(R.id.ws_title_back).setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        view.findViewById<EditText>(R.id.ws_alarm_name).setText(alarm.name)
        view.findViewById<View>(R.id.ws_alarm_time_row).setOnClickListener {
            TimePickerDialogFragment.newInstance(alarm.hour.toInt(), alarm.min.toInt(), R.string.alarm_time) { hour, minute ->
                alarm.hour = hour.toByte()
                alarm.min = minute.toByte()
                refresh()
            }.show(childFragmentManager, TimePickerDialogFragment::class.java.simpleName)
        }
        view.findViewById<View>(R.id.ws_alarm_bell_row).setOnClickListener { pickBell() }
        view.findViewById<View>(R.id.ws_alarm_ring_row).setOnClickListener {
            AlarmBellDialog.newInstance(bellArg, object : AlarmBellDialog.OnBellConfirmListener {
                override fun onConfirm(count: Int, interval: Int) {
                    bellArg?.count = count
                    bellArg?.interval = interval
                    refresh()
                }
            }).show(childFragmentManager, AlarmBellDialog::class.java.simpleName)
        }
        view.findViewById<View>(R.id.ws_save).setOnClickListener { save() }
        viewModel.bellListData.observe(viewLifecycleOwner) { bells ->
            if (alarm.bellName.isNullOrEmpty()) alarm.bellName = bells.firstOrNull()?.name ?: ""
            refresh()
        }
        viewModel.readDefaultBellList(object : OnOperationCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {}
            override fun onFailed(error: BaseError?) {}
        })
        viewModel.readBellArgs(alarm) { arg ->
            bellArg = arg
            refresh()
        }
        refresh()
    }

    private fun refresh() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.ws_alarm_time).text =
            CommonUtils.padTwoDigits(alarm.hour.toInt()) + ":" + CommonUtils.padTwoDigits(alarm.min.toInt())
        view.findViewById<TextView>(R.id.ws_alarm_bell).text = alarm.bellName
        val arg = bellArg
        view.findViewById<View>(R.id.ws_alarm_ring_row).visibility = if (arg == null) View.GONE else View.VISIBLE
        if (arg != null) {
            view.findViewById<TextView>(R.id.ws_alarm_ring).text = getString(R.string.alarm_ring_args, arg.interval, arg.count)
        }
    }

    private fun pickBell() {
        val bells = viewModel.bellListData.value ?: return
        AlertDialog.Builder(requireContext()).setTitle(R.string.alarm_bell)
            .setItems(bells.map { it.name }.toTypedArray()) { _, which ->
                alarm.bellName = bells[which].name
                alarm.bellCluster = bells[which].index
                refresh()
            }.show()
    }

    private fun save() {
        alarm.name = getEditTextString(requireView().findViewById(R.id.ws_alarm_name))
        viewModel.saveAlarm(alarm) { ok ->
            if (ok != true) {
                ToastHelper.showToast(context, R.string.save_failed_tip)
                return@saveAlarm
            }
            viewModel.setBellArg(bellArg) { activity?.finish() }
        }
    }
}
