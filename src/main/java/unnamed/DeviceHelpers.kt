package unnamed

import android.content.Context
import android.os.PowerManager
import androidx.fragment.app.Fragment

/** Tells that Bluetooth permissions are missing (the Bluetooth tip dialog). */
object BluetoothPrompt {
    fun show(fragment: Fragment, showSettings: Boolean) {
        if (!fragment.isAdded) return
        BluetoothTipDialog.newInstance(1).also { it.setShowSettingsButton(showSettings) }
            .show(fragment.childFragmentManager, BluetoothTipDialog::class.java.canonicalName)
    }
}

/** Whether the system leaves the app out of battery optimisation. */
object BatteryOptimizationHelper {
    fun isIgnoringOptimizations(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)
}

/** The user asked for a connection: the automatic reconnect loop stands aside. */
object ConnectionHelper {
    fun resetConnection() = com.mivira.sdk.SdkCore.getInstance().appLifecycleObserver.userStartReconnect()
}

/** Notes the device page's manual refreshes in the log. */
object Tracker {
    fun track() = LogFactory.tag("Tracker").log(android.util.Log.DEBUG, "device page refresh")
}

/** The app's package name, as the device page asks the app-info provider for it. */
fun ChartSettings.getPackageName(): String = com.mivira.sdk.SdkCore.getInstance().application.packageName

/** A message toast, under the name the device page uses. */
fun ToastHelper.showToastText(context: android.content.Context?, text: String?) = showToast(context, text)
