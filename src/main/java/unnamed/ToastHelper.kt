package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short toasts, shown on the main thread. A null context or text shows nothing. The other names
 * the code uses are the same toast.
 */
object ToastHelper {

    @JvmStatic
    fun showToast(context: Context?, text: String?) {
        val appContext = context?.applicationContext ?: return
        if (text.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post { Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun showToast(context: Context?, resId: Int) = showToast(context, context?.getString(resId))

    @JvmStatic fun show(context: Context?, text: String?) = showToast(context, text)
    @JvmStatic fun show(context: Context?, resId: Int) = showToast(context, resId)
    @JvmStatic fun showTextToast(context: Context?, text: String?) = showToast(context, text)
    @JvmStatic fun showMessage(context: Context?, text: String?) = showToast(context, text)
    @JvmStatic fun showTip(context: Context?, resId: Int) = showToast(context, resId)
    @JvmStatic fun showWarning(context: Context?, resId: Int) = showToast(context, resId)
    @JvmStatic fun showWarning(context: Context?, text: String?) = showToast(context, text)
}
