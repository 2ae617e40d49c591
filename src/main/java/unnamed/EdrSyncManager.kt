/*
 * Chooses how to sync a Bluetooth device, using MAC addresses as keys. scheduleSync parks the
 * device and starts a scan after 3 s. If 8 s more pass and nothing cancels the wait, the device is
 * synced over BLE anyway. connectSynced, given a found device, cancels that wait and syncs either
 * over BLE or over classic Bluetooth, depending on which map holds its address. State lives in two
 * maps shared by callers and the main-looper handler, and queued messages carry the address
 * string.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

object EdrSyncManager {
    private const val MSG_WAIT_DISCOVERY = 0x01
    private const val MSG_DELAY_SCAN = 0x02
    private const val TIMEOUT_WAIT_DISCOVERY = 8000L
    private const val DELAY_SCAN_TIMEOUT = 3000L

    /**
     * Devices waiting for sync, keyed by their own address. Removing an entry here stops a later
     * timeout from syncing that device.
     */
    private val pendingDevices = HashMap<String, BluetoothDevice>()
    private val bleToEdrMacMap = HashMap<String, String>()

    private val logger = TAG.withTag("SyncEdr")

    /**
     * Runs on the main thread. Each message's obj is the device address, which lets cancelSync
     * remove messages by that object.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MSG_WAIT_DISCOVERY -> {
                val edrMac = msg.obj as? String
                edrMac?.let {
                    pendingDevices.remove(it)?.let { device ->
                        logger.log(Log.ERROR, "规定时间内没有搜索到此设备, 直接同步状态 : ${device.address}")
                        logger.log(Log.ERROR, "MSG_WAIT_DISCOVERY : $pendingDevices")
                        runSync(device, true)
                    }
                }
            }

            MSG_DELAY_SCAN -> {
                val edrMac = msg.obj as? String
                edrMac?.let {
                    BluetoothManager.instance.scanner.startDeviceScan(TIMEOUT_WAIT_DISCOVERY)
                    // The wait lasts as long as the scan, so a device nothing has cancelled is
                    // synced over BLE when the scan window ends.
                    handler.sendMessageDelayed(
                        handler.obtainMessage(MSG_WAIT_DISCOVERY, it),
                        TIMEOUT_WAIT_DISCOVERY
                    )
                }
            }
        }
        true
    }

    private fun runSync(device: BluetoothDevice, preferBle: Boolean) {
        logger.log(Log.DEBUG, "executeSync : $device")
        // The scan is stopped before either sync path runs.
        BluetoothManager.instance.scanner.stopDeviceScan()
        if (preferBle) {
            val deviceInfo = WatchManager.instance.getDeviceInfo(device)
            BluetoothManager.instance.syncBle(device, deviceInfo)
        } else {
            BluetoothManager.instance.syncEdr("executeSyncByEdr", device)
        }
    }

    fun getEdrMac(bleMac: String): String? {
        return bleToEdrMacMap[bleMac]
    }

    fun removeMacPair(bleMac: String) {
        bleToEdrMacMap.remove(bleMac)
    }

    fun putMacPair(bleMac: String, edrMac: String) {
        bleToEdrMacMap[bleMac] = edrMac
    }

    /**
     * The flags are only logged. The cancelling itself is the same as cancelSync.
     */
    fun cancelDelayedSync(device: BluetoothDevice?, isOrigin: Boolean, isReset: Boolean) {
        logger.log(
            Log.ERROR,
            "搜索到设备后取消延迟任务(isOrigin = $isOrigin, isReset = $isReset) : $device"
        )
        cancelSync(device)
    }

    fun cancelSync(device: BluetoothDevice?) {
        device ?: return
        pendingDevices.remove(device.address)
        handler.removeMessages(MSG_DELAY_SCAN, device.address)
        handler.removeMessages(MSG_WAIT_DISCOVERY, device.address)
        logger.log(Log.ERROR, "after cancelSyncEdr : $pendingDevices")
    }

    fun scheduleSync(device: BluetoothDevice?) {
        device ?: return
        pendingDevices[device.address] = device
        handler.sendMessageDelayed(
            handler.obtainMessage(MSG_DELAY_SCAN, device.address),
            DELAY_SCAN_TIMEOUT
        )
    }

    /**
     * If address A is pending, its delayed messages are cancelled and A syncs over BLE. If A is
     * instead a classic address in bleToEdrMacMap, every pending BLE device mapped to it is
     * cancelled and A syncs over classic Bluetooth. If A is in neither map, nothing happens.
     */
    fun connectSynced(device: BluetoothDevice) {
        val address = device.address
        val containsKeyBle = pendingDevices.containsKey(address)
        val containsKeyEdr: Boolean = bleToEdrMacMap.values.contains(address)
        val targetDevice = device.takeIf { containsKeyBle || containsKeyEdr }
        if (containsKeyBle) {
            cancelDelayedSync(device, isOrigin = true, false)
        } else if (containsKeyEdr) {
            // Matches by case-insensitive substring on the stored classic address, which is looser
            // than the exact check used for containsKeyEdr.
            val entries = bleToEdrMacMap.entrySequence().filter { (_, v) ->
                v.contains(address, true)
            }
                .associate { it.key to it.value }
            val bleMacList: List<String> = entries.keys.toList()
            // Only BLE addresses that are still pending produce devices to cancel.
            val devices: List<BluetoothDevice> = bleMacList.mapNotNull { pendingDevices[it] }
            devices.forEach { cancelDelayedSync(it, isOrigin = false, isReset = true) }
        }
        targetDevice?.apply {
            if (containsKeyBle) {
                logger.log(Log.DEBUG, "连接经典蓝牙 by BLE")
                runSync(this, true)
            }
            if (containsKeyEdr) {
                logger.log(Log.DEBUG, "连接经典蓝牙 by EDR")
                runSync(this, false)
            }
        }
    }
}
