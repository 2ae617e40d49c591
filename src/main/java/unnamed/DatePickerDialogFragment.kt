package unnamed

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Picks a date; month is 1..12 both in and out. An unset date (a zero part) opens on 2000-1-1. */
class DatePickerDialogFragment(
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val onPicked: (Int, Int, Int) -> Unit
) : DialogFragment() {

    fun isShow() = dialog?.isShowing == true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val unset = year == 0 || month == 0 || day == 0
        return DatePickerDialog(
            requireContext(), { _, y, m, d -> onPicked(y, m + 1, d) },
            if (unset) 2000 else year, if (unset) 0 else month - 1, if (unset) 1 else day
        )
    }
}
