package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.BloodSugarChart

class BloodSugarViewModel : ViewModel() {
    val dataVo = MutableLiveData<BloodSugarChart>()

    private val listener = object : BloodSugarRepo.ChartListener {
        override fun onChartLoaded(key: ChartCacheKey, value: BloodSugarChart) {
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
}
