package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivira.fit.R

/** A title, an optional message and up to two buttons, each running its Listener. */
class CommonDialog(context: Context, private val builder: Builder) : Dialog(context) {

    fun interface Listener {
        fun onAction(view: View, dialog: Dialog)
    }

    class Builder {
        var cancelable = true
        var widthRatio = 0.8f
        var title: String? = null
        var message: String? = null
        var positiveText: String? = null
        var positiveColor = 0
        var positiveListener: Listener? = null
        var negativeText: String? = null
        var negativeColor = 0
        var negativeListener: Listener? = null

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setWidthRatio(ratio: Float) = apply { widthRatio = ratio }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setMessage(message: String?) = apply { this.message = message }
        fun setPositiveText(text: String?) = apply { positiveText = text }
        fun setPositiveColor(color: Int) = apply { positiveColor = color }
        fun setPositiveListener(listener: Listener?) = apply { positiveListener = listener }
        fun setNegativeText(text: String?) = apply { negativeText = text }
        fun setNegativeColor(color: Int) = apply { negativeColor = color }
        fun setNegativeListener(listener: Listener?) = apply { negativeListener = listener }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        setCancelable(builder.cancelable)
        findViewById<TextView>(R.id.tv_common_dialog_title).text = builder.title
        findViewById<TextView>(R.id.tv_common_dialog_message).apply {
            text = builder.message
            visibility = if (builder.message == null) View.GONE else View.VISIBLE
        }
        button(R.id.tv_common_dialog_positive, builder.positiveText, builder.positiveColor, builder.positiveListener)
        button(R.id.tv_common_dialog_negative, builder.negativeText, builder.negativeColor, builder.negativeListener)
        val width = (context.resources.displayMetrics.widthPixels * builder.widthRatio).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun button(id: Int, text: String?, color: Int, listener: Listener?) {
        if (text == null) return
        findViewById<TextView>(id).apply {
            this.text = text
            visibility = View.VISIBLE
            if (color != 0) setTextColor(color)
            setOnClickListener { listener?.onAction(it, this@CommonDialog) ?: dismiss() }
        }
    }

    companion object {
        fun create(context: Context, builder: Builder) = CommonDialog(context, builder)
    }
}
