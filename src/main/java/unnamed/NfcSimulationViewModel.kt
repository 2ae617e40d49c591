package unnamed

import android.bluetooth.BluetoothDevice
import android.nfc.Tag
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.component.utils.HandlerManager
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

/** What the watch reports while a card is written: type 2 progress, 1 done, 3 a result (0 ok, 1 error with its code). */
data class NfcSimulationEvent(val type: Int, val progress: Int = 0, val result: Int = 0, val errorCode: Int = 0)

/**
 * The door-card simulation: states 129 prepare, 130 detecting, 131 card moved away (nothing read),
 * 135 card read, 133 writing; the card's id goes to the watch as {0xFF, 0x32 (chosen here), id...},
 * and the watch's answer {0x32, result, code} becomes the events.
 */
class NfcSimulationViewModel : ViewModel() {
    private val stateLiveData = MutableLiveData<Int>()
    @JvmField val eventLiveData = MutableLiveData<NfcSimulationEvent>()
    private var cardId: ByteArray? = null

    private val answerReceiver = object : BaseSettingCommand(CommandKey(2, byteArrayOf(CMD_ID))) {
        override fun onCustomCmd(device: BluetoothDevice, customCmd: CustomCmd) {
            val data = customCmd.param.paramData
            HandlerManager.getInstance().mainHandler.post { onWatchAnswer(data) }
        }
    }

    init {
        CustomCmdDispatcher.registerReceiver(answerReceiver)
    }

    fun getStateLiveData(): LiveData<Int> = stateLiveData

    fun prepare() {
        cardId = null
        stateLiveData.value = 129
    }

    fun startDetect() {
        stateLiveData.value = 130
    }

    /** A card held to the phone while detecting; one whose id could not be read counts as moved away. */
    fun onCardRead(tag: Tag) {
        if (stateLiveData.value != 130) return
        val id = tag.id
        if (id == null || id.isEmpty()) {
            stateLiveData.value = 131
            return
        }
        cardId = id
        stateLiveData.value = 135
    }

    fun startSimulation() {
        val id = cardId ?: return
        stateLiveData.value = 133
        eventLiveData.value = NfcSimulationEvent(2, progress = 0)
        CustomCommandSender.sendCommand("写入门禁卡", CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CMD_ID) + id))
    }

    fun cancelSimulation() {
        cardId = null
    }

    private fun onWatchAnswer(data: ByteArray) {
        if (data.size >= 2 && data[1].toInt() == 0) {
            eventLiveData.value = NfcSimulationEvent(2, progress = 100)
            eventLiveData.value = NfcSimulationEvent(1)
        } else if (data.size >= 3) {
            eventLiveData.value = NfcSimulationEvent(3, result = 1, errorCode = data[2].toInt() and 0xFF)
        }
    }

    override fun onCleared() {
        CustomCmdDispatcher.unregisterReceiver(answerReceiver)
    }

    companion object {
        private const val CMD_ID: Byte = 0x32
    }
}

/** The door-card page's waiting pictures, one per ViewPager2 page. */
class WaitImageAdapter : com.chad.library.adapter.base.BaseQuickAdapter<Int, com.chad.library.adapter.base.viewholder.BaseViewHolder>(R.layout.item_nfc_wait_image) {
    override fun convert(holder: com.chad.library.adapter.base.viewholder.BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_nfc_wait_image, item)
    }
}
