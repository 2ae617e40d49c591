package unnamed

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel

/** The step detail page's theme colour: the ring's colour it was opened with, else the step colour. */
class StepUiViewModel : ViewModel() {
    private var color: Int? = null

    fun setColor(color: Int) {
        this.color = color
    }

    fun getColor(context: Context): Int = color ?: ContextCompat.getColor(context, R.color.health_step_theme)
}
