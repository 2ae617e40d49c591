/*
 * Runs the given Runnable when the named permission request is granted.
 */
package unnamed

class PermissionGrantedTask(taskName: String, private val grantedCallback: Runnable) :
    NamedPermissionCallback(taskName) {
    override fun onGranted() {
        grantedCallback.run()
    }
}
