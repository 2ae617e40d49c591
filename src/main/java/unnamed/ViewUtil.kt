package unnamed

import android.widget.EditText

object ViewUtil {
    /** The field's text, trimmed; empty when there is none. */
    @JvmStatic
    fun getEditTextString(editText: EditText?): String = editText?.text?.toString()?.trim() ?: ""
}

fun getEditTextString(editText: EditText?): String = ViewUtil.getEditTextString(editText)
