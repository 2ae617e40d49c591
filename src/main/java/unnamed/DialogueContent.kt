/*
 * Holds one dialogue message, timestamped at creation; dialogueId simply returns id.
 */
package unnamed

data class DialogueContent(
    val id: Int,
    val dialogueUser: Sender,
    var content: String,
    var state: TaskResult,
    val timestamp: Long = System.currentTimeMillis()
) {
    val dialogueId get() = id
}
