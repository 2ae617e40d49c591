/*
 * Helpers over the NodeOwner job found in a context under NodeOwner.Key: cancel it, check or
 * assert that it is active, and register completion nodes. A context with no job counts as active,
 * and cancelling it does nothing.
 */
package unnamed

import java.util.concurrent.CancellationException

fun attachChild(job: NodeOwner? = null): Continuable {
    return ParentAwareNode(job)
}

fun cancelJob(context: CoroutineContext, cause: CancellationException? = null) {
    val job = context[NodeOwner.Key]
    job?.cancel(cause)
}

fun disposeOnCompletion(job: NodeOwner, handle: Disposer): Disposer =
    invokeOnCompletion(job, node = DisposingNode(handle))

fun ensureJobActive(context: CoroutineContext) {
    val job = context[NodeOwner.Key]
    if (job != null) {
        ensureActiveJob(job)
    }
}

fun ensureActiveJob(job: NodeOwner) {
    if (!job.isActive) throw job.getCancellationException()
}

fun invokeOnCompletion(
    job: NodeOwner,
    onCancelling: Boolean = true,
    node: JobAttachedNode,
): Disposer {
    // TreeNode jobs take the node directly. Other jobs get a handler that calls node.invoke, with
    // completeResident taken from node.isScopeActive().
    if (job is TreeNode) return job.attachNode(onCancelling, node)
    val completeResident = node.isScopeActive()
    return job.addCompletionHandler(completeResident, onCancelling, node::invoke)
}

fun isJobActive(context: CoroutineContext): Boolean {
    val job = context[NodeOwner.Key]
    return job?.isActive ?: true
}
