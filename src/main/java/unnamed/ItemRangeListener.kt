/*
 * Receives inserted, changed and removed item ranges; each callback defaults to doing nothing.
 */
package unnamed

/** 数据改变监听 */
interface ItemRangeListener {
    fun onInserted(positionStart: Int, itemCount: Int) {}

    fun onChanged(positionStart: Int, itemCount: Int) {}

    fun onRemoved(positionStart: Int, itemCount: Int) {}
}
