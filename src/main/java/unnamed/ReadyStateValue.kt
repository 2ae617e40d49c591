/*
 * Always-active list head that returns itself as its own list.
 */
package unnamed

class ReadyStateValue : LinkedListHead(), IncompleteState {
    override val isActive: Boolean
        get() = true

    override fun getList(): ReadyStateValue = this
    override fun toString(): String = super.toString()
}
