package unnamed

/** MiviRaBluetoothHelper as the connect page reaches it (BluetoothRecordHelper.instance). */
object BluetoothRecordHelper {
    val instance get() = MiviRaBluetoothHelper
}
