@file:JvmName("ThrowUtils")

package unnamed

fun rethrowIfMismatch(originException: ValueException, expected: Any?) {
    // This compares by reference, so an equal but distinct value still rethrows.
    if (originException.value !== expected) {
        throw originException
    }
}
