/*
 * Callback carrying an upgrade result: an optional config, a success flag and a response code.
 */
package unnamed

    interface UpgradeCallback {
        fun onResult(config: DateInfo?, isSuccess: Boolean, responseCode: Int)
    }
