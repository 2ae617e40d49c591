/*
 * Task events: start with an optional file path, float progress, and an integer end result.
 */
package unnamed

sealed class SealedResult {

    data class Start(val filePath: String?): SealedResult()
    data class Progress(val progress: Float): SealedResult()
    data class End(val result: Int): SealedResult()
}
