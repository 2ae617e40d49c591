package unnamed

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** The dialog CompatDialogFragment builds: AppCompat's dialog. */
open class CompatDialog(context: Context, theme: Int) : AppCompatDialog(context, theme)
