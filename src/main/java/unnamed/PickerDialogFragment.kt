package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment

/** Picks a whole number from min to max in steps of the increment, shown with a title and a unit. */
class PickerDialogFragment : DialogFragment() {
    private var min = 0
    private var max = 0
    private var current = 0
    private var increment = 1
    private var title: String? = null
    private var unit: String? = null
    private var onPicked: ((Int) -> Unit)? = null

    fun setIncrement(increment: Int) {
        this.increment = increment
    }

    fun isShow() = dialog?.isShowing == true
    fun setStepSize(stepSize: Int) = setIncrement(stepSize)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the system (a rotation, a restarted process), the dialog has lost what it was
        // given and whom it answers: it closes, to be opened again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val values = (min..max step increment).toList()
        val picker = NumberPicker(requireContext()).apply {
            minValue = 0
            maxValue = values.size - 1
            displayedValues = values.map { "$it $unit" }.toTypedArray()
            value = values.indexOfFirst { it >= current }.coerceAtLeast(0)
            wrapSelectorWheel = false
        }
        return AlertDialog.Builder(requireContext()).setTitle(title).setView(picker)
            .setNegativeButton(R.string.profile_cancel, null)
            .setPositiveButton(R.string.profile_ok) { _, _ -> onPicked?.invoke(values[picker.value]) }
            .create()
    }

    companion object {
        fun newInstance(min: Int, max: Int, title: String?, unit: String?, current: Int, onPicked: (Int) -> Unit) =
            PickerDialogFragment().also {
                it.min = min
                it.max = max
                it.title = title
                it.unit = unit
                it.current = current
                it.onPicked = onPicked
            }
    }
}
