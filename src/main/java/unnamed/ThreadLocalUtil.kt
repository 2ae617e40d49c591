package unnamed

// The argument is not used; the returned ThreadLocal starts without a value.
fun <T> newThreadLocal(factory: oe4): ThreadLocal<T> {
    // get() returns null on each thread until set() is called there.
    return ThreadLocal<T>()
}
