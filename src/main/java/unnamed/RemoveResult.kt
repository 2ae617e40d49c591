package unnamed

/** How removing a remembered watch ended. */
sealed class RemoveResult {
    object Success : RemoveResult()
    class Failure(val code: Int, val message: String?) : RemoveResult()
}

/** The pages' short messages. */
typealias Navigator = ToastHelper
