/*
 * Guards watch-face operations on a device record before handing them to WatchFaceManager. Delete,
 * change and enable each return silently on null input. They then read record.connectedDev and
 * stop with a debug log when isBtConnected rejects it, so WatchFaceManager is only reached when
 * that check passes. The two sync methods skip the connection check and differ only in the boolean
 * they pass to queryWatchFaces.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace

/**
 * @description 表盘数据查询
 */
abstract class AbstractFaceViewModel : BaseViewModel() {

    //删除表盘
    fun deleteFace(
        record: MiviRaDeviceRecord?,
        miviRaFaceBean: WatchFace?
    ) {
        if (record == null || miviRaFaceBean == null) {
            return
        }
        val bt = record.connectedDev
        if (!isBtConnected(bt)) {
            LogFactory.tag("AbstractFaceVM").log(Log.DEBUG, "未连接BT 不可以删除")
            return
        }
        WatchFaceManager.deleteFace(record, miviRaFaceBean)
    }

    fun changeDial(
        record: MiviRaDeviceRecord?,
        miviRaFaceBean: WatchFace?,
        filePath: String?
    ) {
        // Unlike the other guards, this one rejects an empty filePath as well as a null one, so
        // switchFace is never given a blank path.
        if (record == null || miviRaFaceBean == null || filePath.isNullOrEmpty()) {
            return
        }
        val bt = record.connectedDev
        if (!isBtConnected(bt)) {
            LogFactory.tag("AbstractFaceVM").log(Log.DEBUG, "未连接BT 不可以切换")
            return
        }
        LogFactory.tag("AbstractFaceVM").log(Log.DEBUG, "切换表盘 : fatPath = $filePath")
        WatchFaceManager.switchFace(record, miviRaFaceBean, filePath)
    }

    //停用启用
    fun switchFace(
        record: MiviRaDeviceRecord?,
        bean: WatchFace?
    ) {
        if (record == null || bean == null) {
            return
        }
        val bt = record.connectedDev
        if (!isBtConnected(bt)) {
            LogFactory.tag("AbstractFaceVM").log(Log.DEBUG, "未连接BT 不可以切换")
            return
        }
        //启用
        WatchFaceManager.enableCurrentWatch(record, bean)
    }

    //同步当前表盘
    fun syncCurrentFace() {
        // With no cached latest record, nothing is queried at all.
        val record = MiviRaDeviceCache.getLatestRecord() ?: return
        WatchFaceManager.queryWatchFaces(record, true)
    }

    fun syncFace(record: MiviRaDeviceRecord) {
        WatchFaceManager.queryWatchFaces(record, false)
    }
}
