/*
 * Routes the text decoded from a scanned QR code to a screen. Two fixed app-scheme strings open
 * the card holder or the wallet screen when the watch system reports ready. Text starting with
 * "http" is parsed as a device link, and its edrAddr and name query parameters lead to a
 * connection screen. Each route that succeeds launches a ContentActivity and finishes the hosting
 * activity. Prompts and error toasts are posted through mainHandler, so they are shown on the main
 * thread.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.bluetooth_connect.util.ConnectUtil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.util.JL_Log

import okhttp3.HttpUrl.Companion.toHttpUrl

abstract class BaseScanFragment : BaseFragment() {

    protected val logger = LogFactory.tag("QrScan")

    /**
     * Bound to the main looper, so posted toasts run on the UI thread whichever thread delivered
     * the scan result.
     */
    @JvmField
    protected val mainHandler: Handler = Handler(Looper.getMainLooper())

    protected fun handleScanResult(text: String) {
        logger.log(Log.DEBUG, "扫描二维码的结果 : $text")
        // A detached fragment stops here with no feedback, because every route needs the activity
        // so it can finish it.
        val activity = activity ?: return
        // The match is exact, so a trailing space or a change of case falls through to the http
        // check.
        if (TextUtils.equals(text, "mivira://watch_func/card_holder")) {
            if (WatchManager.getInstance().isWatchSystemOk) {
                startContentActivity(CardHolderFragment::class.java.canonicalName)
                activity.finish()
            } else mainHandler.post { showCardHolderPrompt(activity) }
            return
        }
        if (TextUtils.equals(text, "mivira://watch_func/wallet")) {
            if (WatchManager.getInstance().isWatchSystemOk) {
                // 打开钱包
                startContentActivity(RecordListFragment::class.java.canonicalName)
                activity.finish()
            } else mainHandler.post { showWalletPrompt(activity) }
            return
        }
        // Any text that matches no scheme string and does not start with "http" is dropped without
        // feedback.
        if (text.startsWith("http")) {
            // 连接设备
            handleDeviceQr(text)
        }
    }

    @SuppressLint("MissingPermission")
    private fun handleDeviceQr(text: String) {
        val mac: String
        val btName: String
        try {
            val url = text.toHttpUrl()
            val edrAddr = url.queryParameter("edrAddr")
            val name = url.queryParameter("name")
            logger.log(Log.DEBUG, "mac = $edrAddr, btName = $name")
            if (edrAddr.isNullOrEmpty() || name.isNullOrEmpty()) {
                // If either parameter is missing or empty, this path is taken. Its message becomes
                // the toast text in showQrError.
                throw RuntimeException("非Zentrix连接设备二维码")
            }
            mac = edrAddr
            btName = name
        } catch (e: Exception) {
            e.printStackTrace()
            JL_Log.w(tag, "Not valid content: $text")
            logger.log(Log.DEBUG, "invalid qrcode")
            // The fragment itself is passed, and its context is read again when the post runs, so
            // a detach in between shows nothing.
            mainHandler.post { showQrError(e, this) }
            return
        }
        // The name is stored under the address before the activity check, so it is kept even if
        // the fragment has detached.
        DeviceRecordManager.setDeviceName(mac, btName)
        val activity = activity ?: return
        val device = BluetoothUtil.getRemoteDevice(activity, mac)
        val connectMsg = BleScanMessage()
        // The device type is set only when the address resolved to a device and connect permission
        // is granted. Otherwise the message carries only the address and the connect way.
        if (device != null && ConnectUtil.isHasConnectPermission(
                activity
            )
        ) {
            connectMsg.setDeviceType(device.type)
        }
        connectMsg.setEdrAddr(mac)
        connectMsg.setConnectWay(0)
        val bundle = Bundle()
        // device can be null here, and the connect screen then receives only the message.
        bundle.putParcelable("connect_dev", device)
        bundle.putSerializable("connect_ble_msg", connectMsg)
        startContentActivity(ConnectFragment::class.java.canonicalName, bundle)
        activity.finish()
    }

    /**
     * Does nothing without a context or with a null or empty fragment name.
     */
    protected open fun startContentActivity(fragment: String?, bundle: Bundle? = null) {
        val context = context ?: return
        if (fragment.isNullOrEmpty()) {
            return
        }
        ContentActivity.start(context, fragment, bundle)
    }

    companion object {
        private fun showCardHolderPrompt(activity: Activity) {
            ToastHelper.showToast(activity, R.string.not_sync_to_watch)
        }

        private fun showWalletPrompt(activity: Activity) {
            ToastHelper.showToast(activity, R.string.not_sync_to_watch)
        }

        /**
         * A null or empty exception message shows no toast. Any other message is shown verbatim.
         */
        private fun showQrError(e: Exception, baseScanFragment: BaseScanFragment) {
            val msg = e.message ?: ""
            val context = baseScanFragment.context ?: return
            if (msg.isNotEmpty()) {
                ToastHelper.showMessage(context, msg)
            }
        }
    }
}
