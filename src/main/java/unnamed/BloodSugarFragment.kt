/*
 * Records one blood glucose reading. The user picks an hour, a value on a picker and a
 * measurement-time property in a horizontal list, then saves it through the view model. The view
 * model's selectedDate drives the date label and the one-hour range label, and the hour picker
 * writes back into it. submitState is set to 1 before submitting. Its observer acts only on 2,
 * where it shows a toast, resets the state to 0 and closes the activity.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivira.sdk.SdkCore
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import unnamed.R.string

/**
 * 血糖测量记录Fragment
 */
class BloodSugarFragment : BaseFragment() {

    private lateinit var binding: BloodSugarBinding
    private lateinit var viewModel: BloodSugarViewModel

    private lateinit var timePropertyAdapter: BloodSugarTimeAdapter
    /**
     * A null item is ignored; otherwise the adapter is told to select that item's time, so this
     * must only run after timePropertyAdapter has been assigned.
     */
    private val timeSelectListener by lazy { ValueCallback<BloodSugarTimeItem?> { property ->
        if (property == null) {
            return@ValueCallback
        }
        timePropertyAdapter.selectTime(property.getTime())
    } }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BloodSugarBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[BloodSugarViewModel::class.java]
        return binding.getRoot()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 头部栏
        binding.header.titleText.setText(string.app_blood_sugar)
        binding.header.backButton.setOnClickListener { v -> getActivity()?.finish() }
        // 日期
        viewModel.selectedDate.observe(getViewLifecycleOwner(), Observer<Calendar> { calendar ->
            if (calendar == null) {
                return@Observer
            }
            val date = getDateFormat("yyyy-MM-dd").format(calendar.getTimeInMillis())
            binding.dateText.setText(date)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // Hour 23 wraps to 0, so the label reads "23:00 -- 00:00"; hour 9 gives "09:00 --
            // 10:00".
            val endHour = if (hour < 23) (hour + 1) else 0
            val start = String.format(Locale.getDefault(), "%02d", hour)
            val end = String.format(Locale.getDefault(), "%02d", endHour)
            binding.rangeText.setText("$start:00 -- $end:00")
        })
        // Set after the observer is registered so the labels fill at once; each creation of the
        // view resets the selection to the current time.
        viewModel.selectedDate.setValue(Calendar.getInstance())
        binding.hourSelector.setOnClickListener { v -> showHourPicker() }
        // 血糖值
        binding.valueText.setText(binding.valuePicker.getCurrentValue().toString())
        binding.valuePicker.setOnValueChangedListener { value ->
            binding.valueText.setText(value.toString())
        }
        // 血糖时间状态
        timePropertyAdapter = BloodSugarTimeAdapter(requireContext(), timeSelectListener)
        val recyclerView = binding.recyclerView
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(timePropertyAdapter)
        // 保存
        binding.saveButton.setOnClickListener { v ->
            val glucoseValue = Math.round(binding.valuePicker.getCurrentValue() * 10.0f)
            val property = timePropertyAdapter.getSelectedProperty()
            val date = if (viewModel.selectedDate.getValue() != null)
                viewModel.selectedDate.getValue() else Calendar.getInstance()
            // Truncates to the start of the selected hour. This is the Calendar held in
            // selectedDate, changed in place without notifying its observers.
            date!!.set(Calendar.MINUTE, 0)
            date.set(Calendar.SECOND, 0)
            date.set(Calendar.MILLISECOND, 0)
            val deviceId = SdkCore.getInstance().getSdk().getDeviceId()
            // Marks the save as in progress; the observer ignores 1 and reacts only when the state
            // becomes 2.
            this.viewModel.submitState.setValue(1)
            this.viewModel.submit(deviceId, date, glucoseValue, property, true)
        }
        viewModel.submitState.observe(getViewLifecycleOwner(), Observer<Int> { integer: Int? ->
            if (Objects.equals(integer, 0)) { }
            else if (Objects.equals(integer, 1)) { }
            else if (Objects.equals(integer, 2)) {
                // 提交成功
                ToastHelper.show(requireContext(), string.blood_sugar_save_success)
                // Back to 0 so the success branch does not run again for the same stored state.
                viewModel.submitState.setValue(0)
                getActivity()?.finish()
            }
        })
    }

    private fun showHourPicker() {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        PickerDialogFragment.newInstance(0, hour, getString(string.select_hour), getString(string.hour), hour) { value: Int ->
            var calendar = viewModel.selectedDate.getValue()
            if (calendar == null) {
                calendar = Calendar.getInstance()
            }
            calendar.set(Calendar.HOUR_OF_DAY, value)
            viewModel.selectedDate.setValue(calendar)
        }.show(getChildFragmentManager(), "SelectHourOfBloodSugarMeasure")
    }
}
