/*
 * Lists the states of an OTA upgrade: idle, firmware extras with a reconnect-after flag, resource
 * extras with count, index and file info, and done.
 */
package unnamed

sealed class OtaState {
    /** 空闲 */
    object Idle : OtaState()

    /** 固件升级附加信息：[isAfterNeedReconnect] 升级后是否需要重连 */
    data class FirmwareExtras(var isAfterNeedReconnect: Boolean) : OtaState() { val afterNeedReconnect get() = isAfterNeedReconnect }

    /** 资源升级信息：[total] 总数，[otaIndex] 当前序号，[otaFileInfo] 文件信息 */
    data class ResourceExtras(var total: Int, var otaIndex: Int, var otaFileInfo: String) : OtaState()

    /** 结束 */
    object Done : OtaState()
}
