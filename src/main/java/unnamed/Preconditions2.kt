package unnamed

/**
 * Throws an IllegalArgumentException with the given message.
 */
fun checkArgument(message: String) {
    // Throws on every call; there is no condition.
    throw IllegalArgumentException(message)
}

/**
 * Throws an IllegalStateException with the given message.
 */
fun checkState(message: String) {
    // Throws on every call; there is no condition.
    throw IllegalStateException(message)
}
