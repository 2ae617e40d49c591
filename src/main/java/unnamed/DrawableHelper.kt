package unnamed

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

object DrawableHelper {
    fun loadDrawable(res: Resources, id: Int, theme: Resources.Theme?): Drawable? = ResourcesCompat.getDrawable(res, id, theme)
}
