/*
 * Base for nodes attached to a TreeNode job: dispose removes this node from job, which must be
 * assigned first, and subclasses supply isScopeActive and onFailure.
 */
package unnamed

internal abstract class JobAttachedNode : NodeBase(), Disposable, ConnectionStatusSource {
    lateinit var job: TreeNode
    override fun isActive() = true
    override fun dispose() { job.removeNode(this) }
    override fun getReadyStateValue(): ReadyStateValue? = null
    override fun toString(): String = "${DebugStrings.className(this)}@${DebugStrings.hexAddress(this)}[job@${DebugStrings.hexAddress(job)}]"
    abstract fun isScopeActive(): Boolean
    abstract fun onFailure(cause: Throwable)
}
