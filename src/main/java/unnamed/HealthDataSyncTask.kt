/*
 * Turns one raw health record read from a device into stored health data for the logged-in user.
 * saveToDb decodes the bytes into a HealthEntity and picks a codec by the entity's type. It then
 * parses the entity, stamps each item with the device serial and the user id, deletes that codec's
 * old data for the device, and saves the new items under the start of the entity's day.
 * existsLocally never reports a record as already stored.
 */
package unnamed

import android.database.sqlite.SQLiteFullException
import android.os.Bundle
import android.util.Log
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.HealthEntity

/**
 * 普通健康数据同步任务
 */
class HealthDataSyncTask(
    type: Byte,
    record: MiviRaDeviceRecord,
    finishListener: SyncFinishListener
) : SyncTask(type, typeName(type), finishListener) {

    override fun name(): String {
        return "MiviRaDeviceHealthDataSyncTask-读取[$description]数据"
    }

    private val deviceSn: String

    /**
     * Both branches return false. The branch only adds a warning when nobody is logged in.
     */
    override fun existsLocally(byteArray: ByteArray): Boolean {
        val loginState = LoginStateHolder.getLoginState()
        return if (loginState.first) {
            false
        } else {
            val log = LogFactory.tag("HealthDataSync")
            log.log(
                Log.WARN,
                "-----------isInLocal userInfo is null-----------"
            )
            false
        }
    }

    override fun saveToDb(byteArray: ByteArray) {
        val loginState = LoginStateHolder.getLoginState()
        // loginState.first marks a login, and second holds the user id used as cid. Without a
        // login nothing is saved.
        if(!loginState.first) {
            val log = LogFactory.tag("HealthDataSync")
            log.log(
                Log.WARN,
                "-----------DeviceHealthDataSyncTask saveToDb userInfo is null-----------"
            )
            return
        }
        val cid: Int = loginState.second
        val entity: HealthEntity? = HealthEntity.from(byteArray)
        logger.log(Log.DEBUG, "HealthEntity : $entity")
        if (entity != null) {
            val type = entity.type
            // An unknown type or bytes that don't decode end the method silently, with no save and
            // no deletion.
            val hp = CodecRegistry.getCodec(type)
            if (hp != null) {
                val extra: Bundle = Bundle()
                // A parse exception is logged and treated like an empty result.
                val data: MutableList<HealthData>? = try {
                    hp.parseEntity(cid, entity, extra)
                } catch (e: Exception) {
                    logger.log(Log.DEBUG, "parse exception", e)
                    null
                }
                if (data.isNullOrEmpty()) {
                    logger.log(Log.WARN, "-----------parseEntities is empty-----------")
                    return
                }
                val saveItems: ArrayList<HealthData> = arrayListOf()
                data.forEach {
                    it.setSn(deviceSn)
                    it.setCid(cid.toLong())
                    saveItems.add(it)
                    logger.log(Log.WARN,"将要保存的数据 ${it}")
                }
                try {
                    // Deletion runs before saving. If it fails, the error is only logged and the
                    // save still goes ahead.
                    hp.deleteOldData(deviceSn)
                } catch (e: Exception) {
                    logger.log(Log.ERROR, "$cid -- $deviceSn : 删除旧数据异常 : ", e)
                }
                // Saved items are grouped under the local start of the entity's day.
                val start = CalendarUtils.startOfDay(entity.time)
                try {
                    hp.saveParsedData(cid, start, saveItems, extra)
                } catch (e: SQLiteFullException) {
                    logger.log(Log.WARN, "$cid 保存数据异常 : ", e)
                    try {
                        hp.clearCache(cid)
                    } catch (ex: Exception) {
                        logger.log(Log.WARN, "$cid 数据库满--清空数据 : ", ex)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Maps type codes 3, 4, 5 and 9 to display labels. Any other code becomes unknown_
         * followed by its number, such as unknown_7.
         */
        fun typeName(type: Byte): String {
            if (type.toInt() == 3) {
                return "心率"
            }
            if (type.toInt() == 4) {
                return "血氧"
            }
            if (type.toInt() == 5) {
                return "睡眠"
            }
            return if (type.toInt() == 9) {
                "步数"
            } else "unknown_" + type.toInt()
        }
    }

    init {
        // A device without a serial is tracked under an empty string, which saveToDb passes to
        // setSn and deleteOldData.
        deviceSn = record.device.sn?:""
    }
}
