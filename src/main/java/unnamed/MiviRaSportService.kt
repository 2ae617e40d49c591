/*
 * Runs one sport activity across the watch, a session and a location recorder. start() checks for
 * a connected watch and sends a start-sports command; on success StartSportsCallback calls
 * attachSession, which wires this service into a new SportSession and SportsSource and starts the
 * source. Status changes from the source arrive in onSportsInfo, which starts, pauses, resumes or
 * stops the session and recorder together and then notifies statusListener. The sportsInfo proxy
 * is shared by the recorder, the record handler and every status callback. When the source reports
 * it has finished, finishSession closes the session, and a stop with upload set dispatches an
 * upload task.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

class MiviRaSportService(
    internal val context: Context,
    internal val sport: RunningDataConverter,
    listener: BaseManager.Listener
) : SportControl, SportsInfoListener {
    /**
     * Created in init with the converter's sport type; later status changes are read from this
     * same object.
     */
    internal val sportsInfo: SportsInfoProxy
    /**
     * Null when constructing SportsLocationService throws, so every use goes through a null-safe
     * call and the service runs without location recording.
     */
    private val sportsRecorder: SportsLocationService?

    private var sportsSource: SportsSource? = null
    /**
     * Stays null until attachSession runs, so before the watch confirms the start, status changes
     * reach only the recorder.
     */
    private var sportSession: SportSession? = null

    private var realDataListener: RunningDataListener<RunningRealData>? = null
    private var statusListener: SportsInfoListener? = null
    private var sessionListener: SportSession.Callback? = null

    /**
     * On finish, SportUtils state is reset before finishSession pushes the final info and finishes
     * the session.
     */
    private val sportsCallback = object : SportsSource.Callback {
        override fun onSportsFinished() {
            LogFactory.getLogger("MiviRaSportService").log(Log.DEBUG, "收到运动结束回调, 开始保存数据")
            SportUtils.instance.reset()
            finishSession()
        }
    }

    /**
     * Relays session events to whichever listeners are set at that moment; data conversion is
     * always delegated to the injected converter.
     */
    private val sessionCallback = object : SportSession.Callback {
        override fun convert(deviceData: RealTimeSportsData, bundle: Bundle?): RunningRealData {
            return sport.convert(deviceData, bundle)
        }

        override fun onSessionStopped(
            sportsInfo: SportsInfoProxy,
            upload: Boolean,
            code: Int,
            message: String
        ) {
            sessionListener?.onSessionStopped(sportsInfo, upload, code, message)
            // The upload task is dispatched only after the external listener has been told about
            // the stop.
            if (upload) {
                LogFactory.getLogger("MiviRaSportService").log(Log.INFO, "准备上报运动记录到服务器")
                val dispatcher = CommandDispatcher.instance
                dispatcher.dispatch(MiviRaUploadSportsRecordSyncTask(true, dispatcher))
            }
        }

        override fun onSportsInfoChanged(sportsInfo: SportsInfoProxy) {
            sessionListener?.onSportsInfoChanged(sportsInfo)
        }

        override fun onRealData(realData: RunningRealData) {
            realDataListener?.onRunningData(realData)
        }
    }

    init {
        sportsInfo = SportsInfoProxy()
        sportsInfo.setType(sport.sportType)
        sportsInfo.setUseMap(true)

        sportsRecorder = try {
            SportsLocationService(context, sportsInfo)
        } catch (e: Exception) {
            null
        }

        // This listener is never attached if the recorder failed to construct.
        sportsRecorder?.addListener(listener)
    }

    override fun start() {
        val wm = WatchManager.getInstance()
        // Without a connected watch, start fails through onStartFailed, which sets the failure
        // status and stops the session and recorder.
        if (wm.connectedDevice == null) {
            val error = ApiException(2, "")
            onStartFailed(error)
            return
        }

        // Feeds one converted sample from a freshly constructed RealTimeSportsData to the
        // real-data listener before any command is sent.
        sessionCallback.onRealData(sport.convert(RealTimeSportsData(), null))

        val octs = HealthOpImpl(WatchManager.getInstance())
        // If this second lookup finds no device, start returns without calling onStartFailed or
        // notifying any listener.
        val device: BluetoothDevice = octs.connectedDevice ?: return
        // StartSportsCallback later calls either attachSession or onStartFailed on this service.
        octs.startSports(device, sportsInfo.type, StartSportsCallback(device, this))
    }

    /**
     * Marks the proxy with status 4 and the error, then goes through onSportsInfo, so the stop
     * branch, the SportUtils reset and the statusListener notification happen as for any other
     * stop.
     */
    fun onStartFailed(error: ApiException) {
        LogFactory.getLogger("MiviRaSportService").log(Log.ERROR, "onStartFailed : $error")
        sportsInfo.setStatus(4)
        sportsInfo.setErrorInfo(error)
        onSportsInfo(sportsInfo)
    }

    override fun onSportsInfo(sportsInfo: SportsInfoProxy) {
        val utils = SportUtils.instance
        LogFactory.getLogger("MiviRaSportService")
            .log(Log.DEBUG, "运动状态变化 : ${utils.describeState(sportsInfo.getStatus())} : $sportSession")
        // Each branch acts on the session and the recorder in the same order; a status not listed
        // changes nothing here but is still forwarded below.
        when (sportsInfo.getStatus()) {
            1 -> {
                sportSession?.start()
                sportsRecorder?.start()
            }

            2 -> {
                sportSession?.pause()
                sportsRecorder?.pause()
            }

            3 -> {
                sportSession?.resume()
                sportsRecorder?.resume()
            }

            0,
            4 -> {
                // The stop time is recorded for both status 0 and status 4 before the session and
                // recorder stop.
                sportsInfo.setStopTime(System.currentTimeMillis())
                sportSession?.stop()
                sportsRecorder?.stop()
            }
        }

        if (sportsInfo.getStatus() == 4) {
            utils.reset()
        }

        statusListener?.onSportsInfo(sportsInfo)
    }

    /**
     * Both callbacks and the info listener are set before sportsSource.start(), so no event from
     * the source is missed. The session's listener is added to the recorder so recorder updates
     * reach the session.
     */
    internal fun attachSession(handler: SportsRecordHandler) {
        sportSession = handler.createFormatter()
        sportsSource = handler.createSummarizer()

        sportSession?.setCallback(sessionCallback)
        sportsSource?.setCallback(sportsCallback)

        sportsSource?.setInfoListener(this)

        sportSession?.getListener()?.let {
            sportsRecorder?.addListener(it)
        }

        LogFactory.getLogger("MiviRaSportService").log(Log.DEBUG, "运动开始")
        SportUtils.instance.setState(sport.sportType)
        sportsSource?.start()
    }

    override fun pause() {
        LogFactory.getLogger("MiviRaSportService").log(Log.DEBUG, "MiviRaSportService.pause() -> $sportsInfo -> $sportSession")
        sportsSource?.pause()
    }

    override fun resume() {
        LogFactory.getLogger("MiviRaSportService").log(Log.DEBUG, "MiviRaSportService.resume() -> $sportsInfo -> $sportSession")
        sportsSource?.resume()
    }

    override fun stop() {
        LogFactory.getLogger("MiviRaSportService").log(Log.DEBUG, "MiviRaSportService.stop() -> $sportsInfo -> $sportSession")
        // A stop is ignored while the status is 0. Otherwise the source is stopped and the
        // session's listener is detached from the recorder.
        if (sportsInfo.getStatus() != 0) {
            sportsSource?.stop()

            sportSession?.getListener()?.let {
                sportsRecorder?.removeListener(it)
            }
        }
    }

    /**
     * Pushes the final sportsInfo to sessionListener before the session finishes.
     */
    fun finishSession() {
        sessionCallback.onSportsInfoChanged(sportsInfo)
        sportSession?.finish()
    }

    /**
     * Each listener slot holds one listener; setting it again replaces the previous one, and null
     * clears it.
     */
    fun setSessionListener(listener: SportSession.Callback?) {
        this.sessionListener = listener
    }

    fun setRealDataListener(listener: RunningDataListener<RunningRealData>) {
        this.realDataListener = listener
    }

    fun setStatusListener(listener: SportsInfoListener?) {
        this.statusListener = listener
    }
}
