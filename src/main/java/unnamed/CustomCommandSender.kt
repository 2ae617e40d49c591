/*
 * Sends commands, notifications, weather and health-data sync requests to the connected watch
 * through DeviceManager2. Every path first runs checkWatchReady, which refuses while the watch
 * system is not ready or an OTA update is running. Most methods turn that refusal into a BaseError
 * with code -1 and the exception message, pass it to the callback and return without sending.
 * syncHealthData instead lets the exception reach its caller. As an object, it keeps one logger,
 * one manager reference and one HealthOpImpl for the whole process.
 */
package unnamed

import android.util.Log
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.HealthDataQuery
import com.jieli.jl_rcsp.model.NotificationMsg
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd

object CustomCommandSender {
    /**
     * Lets code reach the object through an instance property; it returns the object itself.
     */
    val instance get() = this
    private val logger = Logger.tag("MiviRaCustomCmdSender")

    private val rcspManager = DeviceManager2.getInstance()

    /**
     * Health reads go through this wrapper around the manager; other commands call DeviceManager2
     * directly.
     */
    private val healthOp = HealthOpImpl(rcspManager)

    /**
     * Throws with a message that names the reason, and callers use that message as the error text.
     */
    @Throws(Exception::class)
    private fun checkWatchReady() {
        if (!rcspManager.isWatchSystemOk()) {
            throw Exception("手表未初始化, 不发送")
        }
        if (DeviceManager2.getInstance().isOtaRunning()) {
            throw Exception("正在OTA升级, 不发送")
        }
    }

    /**
     * The caller gets no result back. Both success and failure go only to a LoggingCommandCallback
     * made from desc.
     */
    fun sendCommand(desc: String, cmd: CommandBase<BaseParameter, CommonResponse>) {
        val callback = LoggingCommandCallback(desc)
        logger.log(Log.DEBUG, "发送蓝牙命令 : $desc")
        try {
            checkWatchReady()
        } catch (e: Exception) {
            val error = e.message
            logger.log(Log.DEBUG, "发送蓝牙命令($desc)异常 : $error")
            callback.onErrCode(
                rcspManager.connectedDevice,
                BaseError(-1, error)
            )
            return
        }
        DeviceManager2.getInstance().sendRcspCommand(cmd, callback)
    }

    /**
     * Both forward to sendCommand unchanged.
     */
    fun send(desc: String, cmd: CommandBase<BaseParameter, CommonResponse>) = sendCommand(desc, cmd)
    fun sendFail(desc: String, cmd: CommandBase<BaseParameter, CommonResponse>) = sendCommand(desc, cmd)

    /**
     * Like sendCommand, but reports to the caller's callback. With a null callback, a refused send
     * is only logged.
     */
    fun sendCommandWithCallback(
        desc: String,
        cmd: CommandBase<BaseParameter, CommonResponse>,
        callback: RcspCommandCallback<CommandBase<BaseParameter, CommonResponse>>?
    ) {
        logger.log(Log.DEBUG, "发送蓝牙命令 : $desc")
        try {
            checkWatchReady()
        } catch (e: Exception) {
            val error = e.message
            logger.log(Log.DEBUG, "发送蓝牙命令($desc)异常 : $error")
            callback?.onErrCode(rcspManager.connectedDevice, BaseError(-1, error))
            return
        }
        DeviceManager2.getInstance().sendRcspCommand(cmd, callback)
    }

    /**
     * A refused send is reported through onFailed with the same -1 error and no device.
     */
    fun sendNotification(
        notificationMsg: NotificationMsg,
        callback: OnWatchOpCallback<Boolean>?
    ) {
        logger.log(Log.DEBUG, "发送蓝牙命令 : 新收通知消息 : ${notificationMsg.content}")
        try {
            checkWatchReady()
        } catch (e: Exception) {
            logger.log(Log.DEBUG, "发送蓝牙命令(新收通知消息)异常 : ${e.message}")
            callback?.onFailed(BaseError(-1, e.message))
            return
        }
        rcspManager.pushMessageInfo(notificationMsg, callback)
    }

    /**
     * Unlike the other methods, a failed check throws here before anything is sent.
     */
    @Throws(Exception::class)
    fun syncHealthData(
        healthDataCallback: OnOperationCallback<Boolean>,
        sleepDataCallback: RcspCommandCallback<CommandBase<BaseParameter, CommonResponse>>,
        batteryCallback: RcspCommandCallback<CommandBase<BaseParameter, CommonResponse>>
    ) {
        logger.log(Log.DEBUG, "发送蓝牙命令 : 同步数据")
        checkWatchReady()
        // 同步健康数据
        val query = HealthDataQuery(0, 41, byteArrayOf(1, 7, 1))
        // The health read starts without waiting for a result. The sleep and battery commands
        // below go out right after it; each is checked again and reports to its own callback.
        healthOp.readHealthData(healthOp.connectedDevice, query, healthDataCallback)

        // 同步睡眠数据
        sendCommandWithCallback(
            "查询睡眠数据",
            SleepDataCommand.create(),
            sleepDataCallback
        )

        // 同步手表电量
        sendCommandWithCallback(
            "查询手表电量",
            BatteryCommand.create(),
            batteryCallback
        )
    }

    /**
     * Refusals are handled as in sendNotification; the weather payload goes to syncWeatherInfo.
     */
    fun syncWeather(
        weatherCmd: PushInfoDataToDeviceCmd.Weather,
        callback: OnWatchOpCallback<Boolean>?
    ) {
        logger.log(Log.DEBUG, "发送蓝牙命令 : 同步天气")
        try {
            checkWatchReady()
        } catch (e: Exception) {
            logger.log(Log.DEBUG, "发送蓝牙命令(同步天气)异常 : ${e.message}")
            callback?.onFailed(BaseError(-1, e.message))
            return
        }
        rcspManager.syncWeatherInfo(weatherCmd, callback)
    }
}

/** The sender under the name some callers use. */
typealias CommandSender = CustomCommandSender
