package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.BloodPressureChart

/** The blood-pressure chart's data: the server's report (getBloodPressureReport) for a watch and range. */
class BloodPressureViewModel : ViewModel() {
    private val log = LogFactory.tag("BloodPressureVM")
    val dataVo = ObservableValue<BloodPressureChart?>()

    /** The end is passed one millisecond early, so a day's range stays within that day. */
    fun refresh(sn: String?, startTime: Long, endTime: Long, type: Int) {
        ApiClient.createHealthDataApi()
            .getBloodPressureReport(sn ?: "", CommonUtils.formatTimestamp(startTime), CommonUtils.formatTimestamp(endTime - 1), type)
            .enqueue(object : ApiErrorCallback<BloodPressureChart>(log, "查询血压报表--$sn") {
                override fun onSuccess(result: BloodPressureChart?) {
                    log.log(Log.DEBUG, "$result")
                    if (result != null) dataVo.postValue(result)
                }
            })
    }
}
