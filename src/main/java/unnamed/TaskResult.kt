/*
 * The possible task states: Idle, Pending, Running, or Failure carrying an ApiException.
 */
package unnamed

sealed class TaskResult {
    /**
     * Pending
     */
    object Pending : TaskResult()

    /**
     * Running
     */
    object Running : TaskResult()

    data class Failure(val exception: ApiException) : TaskResult()

    object Idle : TaskResult()
}
