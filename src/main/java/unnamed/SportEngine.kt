package unnamed

import android.content.Context
import android.os.Bundle
import com.jieli.component.thread.ThreadManager
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnSportsListener
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.gps.MiviRaLatLng
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.bean.sport.SportRecord
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy
import java.util.WeakHashMap

// The sport engine MiviRaSportService drives: the watch's sport (SportsSource), the session's
// live data and record (SportSession), built for a session by SportsRecordHandlerImpl.

interface SportControl {
    fun start()
    fun pause()
    fun resume()
    fun stop()
}

interface SportsService {
    fun start()
    fun resume()
    fun pause()
    fun stop()
}

/** Which finished sessions are kept: those of at least [minDuration] seconds. */
open class SportsRecordFilter(val minDuration: Int = 60) {
    open fun accept(record: SportRecord): Boolean = record.duration >= minDuration
}
typealias SportsFilter = SportsRecordFilter

/**
 * One session's data (the record formatter): the watch's readings, with the distance of the
 * phone's fixes when the sport uses the map, become live data and, at finish, a SportRecord kept
 * in the database, unless the filter finds it too short (code -3).
 */
open class SportSession(
    private val info: SportsInfoProxy,
    private val filter: SportsRecordFilter,
    private val sn: String
) {
    interface Callback {
        fun convert(deviceData: RealTimeSportsData, bundle: Bundle?): RunningRealData
        fun onSessionStopped(sportsInfo: SportsInfoProxy, upload: Boolean, code: Int, message: String)
        fun onSportsInfoChanged(sportsInfo: SportsInfoProxy)
        fun onRealData(realData: RunningRealData)
    }

    private var callback: Callback? = null
    private var reading = RealTimeSportsData()
    private var running = false
    private var lastPoint: MiviRaLatLng? = null
    private var gpsDistance = 0.0

    private val listener = object : BaseManager.Listener {
        override fun onLocationChanged(location: MiviRaLatLng?) {
            if (!running || location == null) return
            lastPoint?.let { gpsDistance += distance(it, location) }
            lastPoint = location
            publish()
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun getListener(): BaseManager.Listener = listener

    fun onDeviceData(data: RealTimeSportsData) {
        reading = data
        publish()
    }

    fun start() {
        running = true
        callback?.onSportsInfoChanged(info)
    }

    fun pause() {
        running = false
    }

    fun resume() {
        running = true
        lastPoint = null
    }

    fun stop() {
        running = false
    }

    fun finish() {
        val callback = callback ?: return
        val data = current(callback)
        val record = SportRecord(
            cid = LoginStateHolder.getLoginState().second, sn = sn, source = 1, sportType = info.type,
            startTime = CommonUtils.formatTimestamp(info.startTime), stopTime = CommonUtils.formatTimestamp(info.stopTime),
            duration = data.duration, step = data.step, distance = data.distance, calories = data.calories.toInt()
        )
        if (!filter.accept(record)) {
            callback.onSessionStopped(info, false, -3, "too short")
            return
        }
        ThreadManager.getInstance().postRunnable {
            SportRecordManager.saveRecord(record)
            com.jieli.component.utils.HandlerManager.getInstance().mainHandler.post { callback.onSessionStopped(info, true, 0, "") }
        }
    }

    private fun current(callback: Callback): RunningRealData = callback.convert(reading, null).also {
        if (info.isUseMap && gpsDistance > 0) it.distance = gpsDistance.toInt()
    }

    private fun publish() {
        callback?.let { it.onRealData(current(it)) }
    }

    private fun distance(a: MiviRaLatLng, b: MiviRaLatLng): Double {
        val result = FloatArray(1)
        android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
        return result[0].toDouble()
    }
}
typealias SportsRecordFormatter = SportSession

/**
 * The watch's side of a session (the record summarizer): the sport started on the watch, its
 * pause, resume and stop, its status changes (to the info listener) and live readings (to the
 * session); onSportsFinished once the watch has stopped.
 */
open class SportsSource(private val info: SportsInfoProxy, private val session: SportSession) {
    interface Callback {
        fun onSportsFinished()
    }

    private val op = HealthOpImpl(WatchManager.getInstance())
    private var callback: Callback? = null
    private var infoListener: SportsInfoListener? = null

    private val watchListener = object : OnSportsListener {
        override fun onSportsStatus(status: Int) {
            info.status = status
            infoListener?.onSportsInfo(info)
            if (status == 0) {
                op.removeSportsListener(this)
                callback?.onSportsFinished()
            }
        }

        override fun onRealTimeSportsData(data: RealTimeSportsData) {
            session.onDeviceData(data)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setInfoListener(listener: SportsInfoListener?) {
        infoListener = listener
    }

    /** The sport has begun on the watch. */
    fun start() {
        op.addSportsListener(watchListener)
        info.startTime = System.currentTimeMillis()
        info.status = 1
        infoListener?.onSportsInfo(info)
    }

    fun pause() = op.pauseSports(op.connectedDevice, null)

    fun resume() = op.resumeSports(op.connectedDevice, null)

    fun stop() = op.stopSports(op.connectedDevice, null)
}
typealias SportsRecordSummarizer = SportsSource

/** Builds one session's formatter and summarizer; rows are tagged with the watch's sn. */
internal class SportsRecordHandlerImpl(context: Context, sportsInfo: SportsInfoProxy, filter: SportsRecordFilter, private val sn: String) :
    SportsRecordHandler(context, sportsInfo, filter) {
    private val session by lazy { SportSession(sportsInfo, filter, sn) }

    override fun createFormatter(): SportsRecordFormatter = session

    override fun createSummarizer(): SportsRecordSummarizer = SportsSource(sportsInfo, session)
}

/** SportsViewModel's form of the session callback. */
object SportsSession {
    interface DeviceDataListener : SportSession.Callback {
        fun generateRealData(deviceData: RealTimeSportsData, bundle: Bundle?): RunningRealData
        fun onRecordFinished(sportRecord: SportsInfoProxy, status: Boolean, errorCode: Int, desc: String)
        fun onRecordStarted(sportsRecord: SportsInfoProxy)
        fun onDeviceDataChanged(realData: RunningRealData)

        override fun convert(deviceData: RealTimeSportsData, bundle: Bundle?) = generateRealData(deviceData, bundle)
        override fun onSessionStopped(sportsInfo: SportsInfoProxy, upload: Boolean, code: Int, message: String) =
            onRecordFinished(sportsInfo, upload, code, message)
        override fun onSportsInfoChanged(sportsInfo: SportsInfoProxy) {
            if (sportsInfo.status == 1) onRecordStarted(sportsInfo)
        }
        override fun onRealData(realData: RunningRealData) = onDeviceDataChanged(realData)
    }
}

private val apiExtras = WeakHashMap<ApiException, Bundle?>()
/** The details a sport error carries (the watch's code under "code"). */
var ApiException.extras: Bundle?
    get() = apiExtras[this]
    set(value) { apiExtras[this] = value }
@JvmName("extrasOf") fun ApiException.getExtras() = extras
fun ApiException.getType() = code
