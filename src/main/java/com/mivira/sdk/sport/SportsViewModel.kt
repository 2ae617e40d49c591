/*
 * Runs one sport session through MiviRaSportService and exposes its state as LiveData. The
 * constructor builds a sport item from type and creates the service with it. It then registers
 * three listeners: live data goes to sport.publishData, status changes go to sportInfoLiveData,
 * and record start and finish results go to requestRecordLiveData. pause, resume, start and stop
 * log and then forward to the service. calculate derives pace and step rate from a
 * RunningRealData. ViewModelFactory is there because the constructor needs type as well as the
 * Application.
 */
package com.mivira.sdk.sport

import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.bean.gps.MiviRaLatLng
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.bean.sport.jieli.RequestRecordState
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy
import unnamed.BaseViewModel3
import com.mivira.sdk.sport.LocationListener
import unnamed.MiviRaSportService
import unnamed.SettableLiveData
import unnamed.SportUtils
import com.mivira.sdk.sport.SportsDataListener
import unnamed.SportsSession
import com.mivira.sdk.sport.SportsStateListener
import unnamed.TracePacks
import java.math.RoundingMode
import java.util.ArrayList

class SportsViewModel(application: Application, type: Int) : BaseViewModel3(application) {

    companion object {
        const val TAG = "SportsViewModel"
    }

    /**
     * Created once per ViewModel from the constructor type; the same instance converts device
     * data, receives published data and decides in calculate whether the metrics apply.
     */
    val sport = SportUtils.instance.createSportItem(type = type)
    @JvmName("sportOf") fun getSport() = sport

    private val sportsInfoMutableLiveData = SettableLiveData<SportsInfoProxy>()

    private val locationTraceLd = SettableLiveData<Any>()
    val locationRealData: LiveData<Any>
        get() {
            return locationTraceLd
        }

    val sportInfoLiveData: LiveData<SportsInfoProxy>
        get() {
            return sportsInfoMutableLiveData
        }
    @JvmName("sportInfoLiveDataOf") fun getSportInfoLiveData() = sportInfoLiveData

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: MiviRaLatLng?) {
        }

        override fun onProviderEnabled(provider: String?) {
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onLocationRealData(newMiviRaLatLng: List<MiviRaLatLng?>?) {
        }

        override fun onTraceRealData(tracePacks: TracePacks?) {
        }
    }

    private val miviRaSportService: MiviRaSportService

    private val tracePointList = ArrayList<MiviRaLatLng>();

    fun getTracePointList(): List<MiviRaLatLng> = tracePointList

    fun pause() {
        SportUtils.instance.tag.log(Log.DEBUG, "SportsViewModel.pause()")
        miviRaSportService.pause()
    }

    fun resume() {
        SportUtils.instance.tag.log(Log.DEBUG, "SportsViewModel.resume()")
        miviRaSportService.resume()
    }

    fun start() {
        SportUtils.instance.tag.log(Log.DEBUG, "SportsViewModel.start()")
        // Clears any result left from an earlier session before the service starts, so observers
        // do not see an old finish or failure.
        requestRecordLiveData.postValue(RequestRecordState.NO_STATE)
        miviRaSportService.start()
    }

    fun stop() {
        SportUtils.instance.tag.log(Log.DEBUG, "SportsViewModel.stop()")
        miviRaSportService.stop()
    }

    /**
     * Pace is duration*1000/distance and step rate is steps*60/duration, both rounded half up to
     * whole numbers. For example, duration 600, distance 2000 and step 1800 give pace 300 and step
     * rate 180. A metric is -1 when its divisor or step count is not positive. The array order is
     * pace, step rate, steps, distance.
     */
    private fun calculateRunningRealData(data: RunningRealData): IntArray {
        val distance = data.distance
        val duration = data.duration
        val stepCount = data.step
        // 配速：秒 / 公里
        val pace = if (distance <= 0) -1
        else (duration * 1000).toBigDecimal().divide(distance.toBigDecimal(), 0,
            RoundingMode.HALF_UP).toInt()
        // 步频：步 / 分钟
        val stepRateCalculate = if (duration <= 0 || stepCount <= 0) -1
        else (stepCount * 60).toBigDecimal().divide((duration).toBigDecimal(), 0,
            RoundingMode.HALF_UP)
            .toInt()
        return intArrayOf(pace, stepRateCalculate, stepCount, distance)
    }

    fun calculate(runningData: RunningRealData): IntArray{
        // When the sport's type passes isSportType, all four slots are -1 and the running data is
        // ignored.
        return if (SportUtils.instance.isSportType(sport.sportType)) intArrayOf(
            -1,
            -1,
            -1,
            -1
        )
        else calculateRunningRealData(runningData)
    }

    val requestRecordLiveData = SettableLiveData<RequestRecordState>()
    @JvmName("requestRecordLiveDataOf") fun getRequestRecordLiveData() = requestRecordLiveData
    /**
     * Feeds the same sport.publishData as onDeviceDataChanged, so both service paths end in one
     * sport item.
     */
    private val sportsDataListener = object : SportsDataListener<RunningRealData> {
        override fun onRunningData(realData: RunningRealData) {
            sport.publishData(realData = realData)
        }
    }

    class ViewModelFactory(
        private val application: Application,
        private val type: Int
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == SportsViewModel::class.java) {
                return SportsViewModel(application, type = type) as T
            }
            // Any other class goes to the default create of ViewModelProvider.Factory.
            return super.create(modelClass)
        }
    }

    private val sportsStateListener = object : SportsStateListener {
        override fun onSportsInfo(sportState: SportsInfoProxy) {
            SportUtils.instance.tag.log(Log.ERROR, "运动状态发生变化 : $sportState")
            JL_Log.e(
                TAG,
                "onSportsInfoChange-->$sportState"
            )
            val data = sportState
            // Observers of sportInfoLiveData receive each status change through postValue, not
            // setValue.
            sportsInfoMutableLiveData.postValue(data)
        }
    }

    // 由 MiviRaSportService 回调：构造 RunningRealData，并转发记录的开始与结束状态
    private val deviceDataListener = object : SportsSession.DeviceDataListener {
        // Turns raw device data into RunningRealData through the sport item and passes the bundle
        // on unchanged.
        override fun generateRealData(deviceData: RealTimeSportsData, bundle: Bundle?): RunningRealData {
            SportUtils.instance.tag.log(
                Log.DEBUG,
                "SportsViewModel.generateRealData : $deviceData"
            )
            return sport.convert(deviceData = deviceData, bundle)
        }

        override fun onRecordFinished(
            sportRecord: SportsInfoProxy,
            status: Boolean,
            errorCode: Int,
            desc: String
        ) {
            // The early returns make each call post exactly one state: 2 with the record's start
            // time and type on success, TOO_SHORT for error code -3, and FAILED_STATE for any
            // other failure.
            if (status) {
                requestRecordLiveData.postValue(
                    RequestRecordState(
                        2,
                        sportRecord.startTime,
                        sportRecord.type
                    )
                )
                return
            }
            if (errorCode == -3) {
                SportUtils.instance.tag.log( Log.DEBUG, "ViewModel.TOO_SHORT")
                requestRecordLiveData.postValue(RequestRecordState.TOO_SHORT)
                return
            }
            requestRecordLiveData.postValue(RequestRecordState.FAILED_STATE)
        }

        override fun onRecordStarted(sportsRecord: SportsInfoProxy) {
            // The first argument is 1 here and 2 on a successful finish; that number is how
            // observers of requestRecordLiveData tell a start from a completion.
            requestRecordLiveData.postValue(
                RequestRecordState(
                    1,
                    sportsRecord.startTime,
                    sportsRecord.type
                )
            )
        }

        override fun onDeviceDataChanged(realData: RunningRealData) {
            SportUtils.instance.tag.log(
                Log.DEBUG,
                "SportsViewModel.onDeviceDataChanged : $realData"
            )
            sport.publishData(realData = realData)
        }
    }


    /**
     * The init block runs after every property initializer above it, so the three listeners
     * already exist when they are registered. If it moved above their declarations, null would be
     * passed in.
     */
    init {
        SportUtils.instance.tag.log(Log.INFO, "SportsViewModel sport = $sport")

        miviRaSportService = MiviRaSportService(
            getApplication(),
            sport,
            locationListener
        )

        // 注册监听
        miviRaSportService.setRealDataListener(sportsDataListener)
        miviRaSportService.setStatusListener(sportsStateListener)
        miviRaSportService.setSessionListener(deviceDataListener)
    }
}
