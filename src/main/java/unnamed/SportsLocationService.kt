/*
 * Sports service that drives the location manager through start, resume, pause and stop, and
 * stores a GPS record. Start posts a background job and then starts location. That job appends a
 * 9-byte entry to the logged-in user's record for this sport's start time. Pause and stop both
 * stop location. The location manager is fetched and initialized once at construction.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.bean.gps.LocationEntity
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy
import java.nio.ByteBuffer
import java.util.Calendar

/**
 * 运动位置记录服务
 */
class SportsLocationService(context: Context, private val sportsInfo: SportsInfoProxy) : SportsService {

    private val listener = object : BaseManager.Listener {

    }

    private val recorder: BaseManager = AppInfoProvider.instance.getManagerProvider().getLocationManager()

    init {
        recorder.initialize(context)
    }

    override fun start() {
        scheduleGpsSave()
        recorder.startLocation()
    }

    override fun resume() {
        recorder.startLocation()
    }

    override fun pause() {
        recorder.stopLocation()
    }

    override fun stop() {
        recorder.stopLocation()
    }

    fun addListener(listener: BaseManager.Listener) {
        recorder.addListener(listener)
    }

    fun scheduleGpsSave() {
        ThreadManager.getInstance().postRunnable {
            saveGpsRecord(this)
        }
    }

    fun removeListener(listener: BaseManager.Listener) {
        recorder.removeListener(listener)
    }

    companion object {

        private fun saveGpsRecord(service: SportsLocationService) {
            val loginState = LoginStateHolder.getLoginState()
            // Nothing is saved when no user is logged in.
            if (!loginState.first) return
            val cid = loginState.second
            val filterTime: String = CommonUtils.formatTimestamp(service.sportsInfo.startTime)
            val gpsRecord: LocationEntity? = DatabaseHolder.getInstance().getLocationDao().query(cid, filterTime)
            // Entry layout: one byte 1 followed by the current time in milliseconds as a
            // big-endian long, 9 bytes in all.
            val data: ByteArray = ByteBuffer.allocate(Byte.SIZE_BYTES + Long.SIZE_BYTES)
                .put(1.toByte())
                .putLong(Calendar.getInstance().timeInMillis)
                .array()
            val record: LocationEntity = gpsRecord ?: LocationEntity().apply {
                this.cid = cid
                this.sportType = service.sportsInfo.type
                this.startTime = filterTime
            }
            // An existing record keeps its old bytes and gets the new entry appended, e.g. 18
            // stored bytes become 27.
            val newGpsData: ByteArray = if (gpsRecord == null) {
                data
            } else {
                ByteBuffer.allocate(data.size + record.gpsData.size)
                    .put(record.gpsData)
                    .put(data).array()
            }
            record.gpsData = newGpsData
            LogFactory.tag("LocationServiceImpl").log(Log.DEBUG, "创建GPS记录 : " + newGpsData.size)
            // The same insert call stores both new and existing records.
            DatabaseHolder.getInstance().getLocationDao().insert(record)
        }
    }
}
