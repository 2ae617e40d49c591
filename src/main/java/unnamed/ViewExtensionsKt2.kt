package unnamed

import android.view.View

/**
 * 以固定的 tag id 把对象保存到控件上
 */
fun View.setViewTag(owner: ku4?) {
    // A fixed key lets later reads find the same object; null stores null.
    setTag(jd3.a, owner)
}
