/*
 * Shows and edits the exercise heart-rate reminder held in the fragment's view model. onCreateView
 * inflates the layout, sets static labels and a 120 bpm placeholder, and wires the click and
 * checked-change listeners. onViewCreated observes infoLiveData and then asks the view model to
 * load, and bindReminder redraws the views whenever that live data delivers a value. Every change
 * handler reads viewModel().info, sets a field on its exerciseHeartRateReminder and passes the
 * reminder to updateReminder. Each handler returns without effect while info or the reminder is
 * null.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.jieli.jl_rcsp.util.JL_Log
import java.util.Locale

class HeartRateWarningFragment :  BaseFragment() {

    companion object

    internal lateinit var binding: HeartRateWarningBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HeartRateWarningBinding.inflate(inflater, container, false)

        binding.d.b.setOnClickListener { onBackClick(it) }
        binding.d.d.setText(R.string.sport_heart_rate_warring)
        binding.c.g.text = getString(R.string.heart_rate_warring)
        binding.c.f.text = getString(R.string.heart_rate_warring_time)
        binding.c.e.visibility = View.VISIBLE
        binding.c.c.visibility = View.GONE
        binding.c.b.visibility = View.GONE
        binding.c.e.setOnCheckedChangeListener { button, value -> onEnableChanged(button,value) }

        binding.b.g.setText(R.string.early_warning)
        binding.b.f.visibility = View.GONE
        binding.b.c.visibility = View.VISIBLE
        binding.b.b.visibility = View.GONE
        binding.b.h.visibility = View.VISIBLE
        binding.b.h.text = String.format(Locale.getDefault(), "%d%s", 120, getString(R.string.bpm))
        binding.b.root.setOnClickListener { onWarningClick(it) }

        binding.e.setOnClickListener { onSpaceModeZeroClick(it) }
        binding.f.setOnClickListener { onSpaceModeOneClick(it) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel().infoLiveData.observe(viewLifecycleOwner, Observer<HealthSettingInfo?> {
            bindReminder(it)
        })
        viewModel().loadInfo(16)
    }

    private fun bindReminder(info: HealthSettingInfo?) {
        if (info == null) return
        // With no info or no exercise reminder, the views keep the state onCreateView gave them,
        // including the 120 bpm placeholder.
        val reminder = info.exerciseHeartRateReminder?: return
        val enable = reminder.isEnable

        binding.c.e.setCheckedNoEvent(enable)
        binding.c.f.text = getString(R.string.heart_rate_warring_time,reminder.max)
        JL_Log.d(tag, "data ==> $reminder")
        binding.b.h.text = String.format(Locale.getDefault(),"%d%s",reminder.max, getString(R.string.bpm))
        // A disabled reminder dims the threshold row to 0.4 alpha and stops it taking clicks, so
        // onWarningClick cannot open the picker. The two interval rows below are treated the same
        // way.
        binding.b.root.alpha = if(enable) 1.0F else 0.4F
        binding.b.root.isClickable = enable
        val resId = R.drawable.ic_select

        // 当前选中的间隔模式显示选中图标
        val spaceMode = reminder.spaceMode
        // The end-side drawable marks the selected interval mode, and 0 means no drawable. For
        // example, spaceMode 1 with enable true puts ic_select on binding.f and clears binding.e.
        // When the reminder is disabled, neither row shows the icon, whatever spaceMode holds.
        binding.e.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, if (spaceMode==0.toByte() && enable) resId else 0, 0
        )
        binding.f.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0,  if (spaceMode==1.toByte() && enable) resId else 0, 0
        )

        val alpha = if(enable) 1.0F else 0.4F
        binding.e.isClickable = enable
        binding.e.alpha = alpha
        binding.f.isClickable = enable
        binding.f.alpha = alpha
    }


    private fun onSpaceModeZeroClick(view: View?) {
        val info = viewModel().info?: return
        val reminder = info.exerciseHeartRateReminder ?: return
        reminder.spaceMode = 0.toByte()

        viewModel().updateReminder(reminder)
    }

    private fun onSpaceModeOneClick(view: View?) {
        val info = viewModel().info?: return
        val reminder = info.exerciseHeartRateReminder ?: return
        reminder.spaceMode = 1.toByte()

        viewModel().updateReminder(reminder)
    }

    private fun onEnableChanged(button: CompoundButton, value: Boolean) {
        val info = viewModel().info ?: return
        val reminder = info.exerciseHeartRateReminder ?: return

        reminder.isEnable = value
        // A stored max of 0 is replaced by 120, the same value as the placeholder, so the reminder
        // is never sent with a zero threshold from this path.
        if(reminder.max == 0) reminder.max = 120
        viewModel().updateReminder(reminder)
    }

    private fun onWarningClick(view: View?) {
        val info = viewModel().info?: return
        val reminder = info.exerciseHeartRateReminder ?: return

        // The picker offers 100 to 200 and starts at the current max. The chosen value goes to
        // onMaxChanged, which writes it into the reminder and sends it.
        PickerDialogFragment.newInstance(
            100,
            200,
            getString(R.string.early_warning),
            getString(R.string.bpm),
            reminder.max
        ) { onMaxChanged(it) }.show(childFragmentManager, "EarlyWarningFragment-dialog")
    }

    private fun onMaxChanged(max: Int) {
        val info = viewModel().info?: return
        val reminder = info.exerciseHeartRateReminder?: return
        reminder.max = max
        viewModel().updateReminder(reminder)
    }

    private fun onBackClick(v: View) {
        // activity is null once the fragment is detached, in which case the back click does
        // nothing.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
