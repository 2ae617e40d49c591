/*
 * A callback with a final outcome and optional message, plus a separate text channel.
 */
package unnamed

interface MessageListener {
    fun onResult(isOk: Boolean, message: String?)

    fun onText(message: String)
}
