/*
 * Keeps a device's alarm list and default bell list in LiveData and sends alarm commands through
 * an RTCOpImpl built on rcspOp. Only the RCSP event listener fills the two LiveData fields. It is
 * registered in init and unregistered in onCleared. The read methods only send requests, and
 * command results reach callers through callbacks. buildNewAlarm takes its defaults from the
 * cached list and bells, and the bell-argument methods act only when the device reports alarm
 * expansion support.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.jieli.jl_rcsp.model.device.AlarmListInfo
import com.jieli.jl_rcsp.model.device.DefaultAlarmBell
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.alarm.BellInfo
import java.util.Calendar

class AlarmViewModel : DeviceViewModel() {
    companion object {
        val TAG = LogFactory.tag("Alarm")
    }

    val alarmListData = MutableLiveData<AlarmListInfo>()
    val bellListData = MutableLiveData<List<BellInfo>>()
    val alarmListLiveData get() = alarmListData

    private val rtcOp = RTCOpImpl(rcspOp)


    override fun onCleared() {
        super.onCleared()
        rcspOp.unregisterOnRcspEventListener(rcspEventListener)
    }

    private val rcspEventListener = object : OnRcspEventListener() {
        override fun onAlarmDefaultBellListChange(
            device: BluetoothDevice,
            infos: MutableList<DefaultAlarmBell>?
        ) {
            // A null infos posts an empty list; each bell keeps its device index and name, with
            // the flag set to false.
            val list : MutableList<BellInfo> = ArrayList()
            infos?.forEach { info ->
                list.add(BellInfo(info.index, info.name, false))
            }
            bellListData.value = list
        }

        override fun onAlarmListChange(device: BluetoothDevice, alarmListInfo: AlarmListInfo) {
            alarmListData.value = alarmListInfo
        }
    }

    /**
     * Runs after rcspEventListener is initialized above, because property initializers and init
     * blocks run in declaration order; placed earlier it would register null.
     */
    init {
        rcspOp.registerOnRcspEventListener(rcspEventListener)
    }

    fun isAlarmExpandSupported() : Boolean {
        val deviceInfo = deviceInfo(currentDevice()) ?: return false
        // Only bit 0 of alarmExpandFlag counts: 0x03 gives true, 0x02 gives false; missing device
        // info also gives false.
        return (deviceInfo.alarmExpandFlag and 0x01) == 0x01
    }

    fun readDefaultBellList(callback : OnOperationCallback<Boolean>) {
        // Uses rtcOp's connected device rather than currentDevice(); with none, the callback is
        // never invoked.
        rtcOp.connectedDevice?.let {
            rtcOp.readAlarmDefaultBellList(it, callback)
        }
    }

    fun readAlarmList(callback: OnOperationCallback<Boolean>?) {
        currentDevice()?.let {
            rtcOp.readAlarmList(it, callback)
        }
    }


    fun deleteAlarm(alarmBean: AlarmBean) {
        deleteAlarmWithCallback(alarmBean, null)
    }

    fun deleteAlarmWithCallback(alarmBean: AlarmBean, callback: OperatCallback?) {
        val device = currentDevice() ?: return
        rtcOp.deleteAlarm(device, alarmBean, object : OnOperationCallback<Boolean> {
            override fun onSuccess(t: Boolean?) {
                TAG.d("删除闹钟.onSuccess : $t")
                // Re-requests the list before the caller's callback runs; a null error is reported
                // to the caller as code 0.
                readAlarmList(null)
                callback?.onSuccess()
            }

            override fun onFailed(error: BaseError?) {
                TAG.e("删除闹钟.onFailed : $error")
                callback?.onError(error?.code ?: 0)
            }
        })
    }

    /**
     * Picks the lowest slot in 0..4 not used by the cached list: used indices 0, 1 and 3 give
     * index 2. With no cached list, all five slots taken, or an index outside 0..4 (its exception
     * is caught), index keeps AlarmBean's default.
     */
    fun buildNewAlarm(): AlarmBean {
        val alarmBean = AlarmBean()
        alarmListData.value?.run {
            try {
                val alarmBeans = alarmBeans
                val isUsed = BooleanArray(5)
                isUsed.fill(false)
                alarmBeans.forEach { bean ->
                    isUsed[bean.index.toInt()] = true
                }
                for (i in 0 until 5) {
                    if (!isUsed[i]) {
                        alarmBean.index = i.toByte()
                        break
                    }
                }
            } catch (ex: Exception) {
            }
        }
        alarmBean.name = AppInfoProvider.provider
            .getName(SdkCore.getInstance().application)
        val calendar = Calendar.getInstance()
        // Defaults to the current local hour and minute.
        alarmBean.hour = calendar[Calendar.HOUR_OF_DAY].toByte()
        alarmBean.min = calendar[Calendar.MINUTE].toByte()
        alarmBean.version = 0x01
        alarmBean.isOpen = true
        // Takes the first cached default bell, or an empty name when none has arrived.
        alarmBean.bellName = bellListData.value?.getOrNull(0)?.name ?: ""
        alarmBean.bellType = 0x00
        alarmBean.bellCluster = 0
        return alarmBean
    }


    /**
     * Returns without calling back when expansion is unsupported or no device is current. The
     * alarm is chosen by a one-bit mask, so index 2 sends 0x04. A null or empty reply goes through
     * onFailed, so the caller gets null.
     */
    fun readBellArgs(alarmBean: AlarmBean, callback: ValueCallback<AlarmExpandCmd.BellArg>?) {
        if (!isAlarmExpandSupported()) return
        val currentDevice = currentDevice() ?: return
        rtcOp.readAlarmBellArgs(
            currentDevice,
            (1 shl alarmBean.index.toInt()).toByte(),
            object : OnOperationCallback<List<AlarmExpandCmd.BellArg>> {
                override fun onSuccess(data: List<AlarmExpandCmd.BellArg>?) {
                    TAG.d("读取铃声信息.onSuccess : $data")
                    if (data.isNullOrEmpty()) {
                        onFailed(BaseError(4097, "data is null"))
                    } else {
                        callback?.onResult(data[0])
                    }
                }

                override fun onFailed(error: BaseError?) {
                    TAG.e("读取铃声信息.onFailed : $error")
                    callback?.onResult(null)
                }

            }
        )
    }

    fun setBellArg(bellArg: AlarmExpandCmd.BellArg?, callback: ValueCallback<Boolean>?) {
        if (!isAlarmExpandSupported()) {
            // Unsupported devices report true, the same as a successful write.
            callback?.onResult(true)
            return
        }
        // A null bellArg reports false; with no current device the method returns without calling
        // back.
        if(null != bellArg) {
            val device = currentDevice() ?: return
            rtcOp.setAlarmBellArg(device, bellArg, object : OnOperationCallback<Boolean> {
                override fun onSuccess(t: Boolean?) {
                    TAG.d("保存闹钟.onSuccess : $t")
                    callback?.onResult(t)
                }

                override fun onFailed(error: BaseError?) {
                    TAG.e("保存闹钟.onFailed : $error")
                    callback?.onResult(false)
                }

            })
        }else{
            callback?.onResult(false)
        }
    }


    fun saveAlarm(alarmBean: AlarmBean, callback: ValueCallback<Boolean>?) {
        TAG.d("更新闹钟 : $alarmBean")
        val device = currentDevice() ?: return
        rtcOp.addOrModifyAlarm(device, alarmBean, object : OnOperationCallback<Boolean> {
            override fun onSuccess(t: Boolean?) {
                TAG.d("更新闹钟.onSuccess : $t")
                // Reports true on success whatever value t carries.
                callback?.onResult(true)
            }

            override fun onFailed(error: BaseError?) {
                TAG.e("更新闹钟.onFailed : $error")
                callback?.onResult(false)
            }
        })
    }
}
