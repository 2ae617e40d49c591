package unnamed

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Picks a date; month is 1..12 both in and out. An unset date (a zero part) opens on 2000-1-1. */
class DatePickerDialogFragment(
    private val year: Int = 0,
    private val month: Int = 0,
    private val day: Int = 0,
    private val onPicked: (Int, Int, Int) -> Unit = { _, _, _ -> }
) : DialogFragment() {

    fun isShow() = dialog?.isShowing == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the system (a rotation, a restarted process), the dialog has lost what it was
        // given and whom it answers: it closes, to be opened again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val unset = year == 0 || month == 0 || day == 0
        return DatePickerDialog(
            requireContext(), { _, y, m, d -> onPicked(y, m + 1, d) },
            if (unset) 2000 else year, if (unset) 0 else month - 1, if (unset) 1 else day
        )
    }
}
