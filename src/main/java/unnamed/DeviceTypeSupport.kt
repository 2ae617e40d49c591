package unnamed

/** Whether a 4G watch (the server's device type 2) has been bound. */
object DeviceTypeSupport {
    @Volatile
    var is4GEnabled = false
        private set

    fun enable() {
        is4GEnabled = true
    }
}
