package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The letter bar beside a contact list: a tapped letter goes to the listener with its position. */
class IndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var listener: ((Int, String) -> Unit)? = null

    init {
        orientation = VERTICAL
        ('A'..'Z').forEachIndexed { position, c ->
            addView(TextView(context).apply {
                text = c.toString()
                gravity = Gravity.CENTER
                setOnClickListener { listener?.invoke(position, c.toString()) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    fun setListener(listener: (Int, String) -> Unit) {
        this.listener = listener
    }
}
