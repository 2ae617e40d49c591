package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.BloodSugarTimeProperty
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.record.BloodSugarRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class BloodSugarViewModel : ViewModel() {
    val dataVo = MutableLiveData<BloodSugarChart>()

    private val listener = object : BloodSugarRepo.ChartListener {
        override fun onChartLoaded(key: ChartCacheKey?, value: BloodSugarChart?) {
            tag("BloodSugarVM").log(Log.DEBUG, "BloodSugarViewModel收到Server数据 : $value")
            // postValue lets the callback arrive on any thread.
            dataVo.postValue(value)
        }
    }

    fun refresh(id: String, startTime: Long, endTime: Long, accuracy: Int) {
        val startMillis = startTime
        // endTime is treated as exclusive. For example, an end of 86_400_000 becomes an inclusive
        // 86_399_999.
        val endMillis = endTime - 1L
        tag("BloodSugarVM").log(Log.DEBUG, "查询血糖数据($accuracy) from ${formatTimestamp(startMillis)} to ${formatTimestamp(endMillis)}")
        BloodSugarRepo.loadChart(srcId = id, startMillis = startTime, endMillis = endMillis, accuracy = accuracy, listener = listener)
    }

    /** The entry page's day and hour. */
    val selectedDate = MutableLiveData<Calendar>()

    /** The entry page's save: 0 idle, 1 saving, 2 saved. */
    val submitState = MutableLiveData(0)

    /**
     * Keeps a reading entered by hand (value in tenths of mmol/L) as the watch's readings are kept:
     * the local DB, the watch card, the server (marked synced once it took it), the watch when
     * sendToWatch (one byte for its hour), then the charts of its day ask again. Nothing without a login.
     */
    fun submit(sn: String?, date: Calendar, value: Int, property: BloodSugarTimeProperty, sendToWatch: Boolean) {
        val (isLogin, cid) = LoginStateHolder.getLoginState()
        if (!isLogin) return
        val data = BloodSugarData(cid.toLong(), date.timeInMillis, value, property).apply { this.sn = sn ?: "" }
        viewModelScope.launch(Dispatchers.IO) {
            val dao = DatabaseHolder.database().bloodSugarDao()
            dao.insert(data)
            withContext(Dispatchers.Main) { SdkCore.getInstance().watchDataViewModel.save(sn ?: "", data) }
            val dto = BloodSugarRecord().apply {
                this.cid = cid.toLong()
                dataTime = CommonUtils.formatTimestamp(date.timeInMillis)
                this.value = value / 10f
                timeProperty = property.property
                this.sn = sn
            }
            val call = ApiClient.createHealthDataApi().uploadBloodSugar(dto)
            val callback = BloodSugarUploadCallback("上报手动录入的血糖", data, dao)
            try {
                callback.onResponse(call, call.execute())
            } catch (e: Exception) {
                callback.onFailure(call, e)
            }
            if (sendToWatch) BloodSugarHandler.sendSingleData(date.get(Calendar.HOUR_OF_DAY).toByte(), value.toByte())
            BloodSugarRepo.invalidateDay(data)
            submitState.postValue(2)
        }
    }
}
