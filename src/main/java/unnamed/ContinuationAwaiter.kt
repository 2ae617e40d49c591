/*
 * Job node that resumes a cancellable continuation with the job's outcome: a failure carrying the
 * cause when the state is FailedState, otherwise the unboxed state value.
 */
package unnamed

internal class ContinuationAwaiter<T>(
    @JvmField val continuation: CancellableContinuationImpl<T>
) : JobAttachedNode() {

    override val isScopeActive: Boolean
        get() = false

    /**
     * The parameter e is ignored; the result is taken from job.state as it is read at the moment
     * of the call.
     */
    override fun onFailure(e: Throwable) {
        when (val o = job.state) {
            is FailedState -> continuation.resumeWith(
                Result2.create(
                    ResultKt.failure(
                        o.cause
                    )
                )
            )

            else -> continuation.resumeWith(Result2.create(JobStateUtils.unboxState(o)))
        }
    }
}
