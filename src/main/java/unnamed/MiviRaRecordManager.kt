/*
 * Keeps a persisted list of device serial numbers whose removal request failed, stored as one
 * comma-joined string under the "remove_history_sn" preference. There is no in-memory cache: each
 * helper reads a fresh list through getRemovedSnList, changes it and writes it back.
 * RemoveDeviceCallback adds the serial on failure or error and drops it on success, and
 * onDeviceBound drops it as well. DeviceUnbinder is a second name for the same object.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.jieli.jl_bt_ota.util.PreferencesHelper
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

object MiviRaRecordManager {
    // connect: the forms MiviRaDeviceManager calls it by, as DeviceUnbinder.
    fun onDeviceBound(sn: String?) = removeHistorySn(sn)
    /**
     * Only builds a RemoveDeviceCallback tied to this serial and record; no request is sent here.
     */
    fun UnbindServerCallback(name: String, sn: String, record: MiviRaDeviceRecord?, callback: RecordRemoveListener?) =
        RemoveDeviceCallback(name, sn, record, callback)

    fun removeHistorySn(sn: String?) {
        // Null or empty serials are ignored, so they are never stored or removed.
        if (sn.isNullOrEmpty()) return
        getRemovedSnList().apply {
            // Preferences are written only when the serial was present; an absent serial causes no
            // write.
            if (remove(sn)) {
                val context = SdkCore.getInstance().getApplication()
                // When the last serial goes, the key is deleted rather than saved empty;
                // getRemovedSnList returns an empty list in both cases.
                if (isEmpty()) {
                    // 全部移除完毕
                    PreferencesHelper.remove(context, "remove_history_sn")
                } else {
                    saveRemovedSnList(context, this)
                }
            }
        }
    }

    fun addHistorySn(sn: String?) {
        if (sn.isNullOrEmpty()) return
        getRemovedSnList().apply {
            // Duplicates are skipped so each serial appears once; adding "A" to [A, B] leaves the
            // stored value unchanged.
            if (!contains(sn)) {
                add(sn)
                saveRemovedSnList(SdkCore.getInstance().getApplication(), this)
            }
        }
    }

    /**
     * Returns a new mutable list parsed on every call; a stored "A,,B" gives [A, B] because empty
     * pieces are dropped.
     */
    fun getRemovedSnList(): MutableList<String> {
        val removedSn = PreferencesHelper.getSharedPreferences(SdkCore.getInstance().getApplication())
            .getString("remove_history_sn", "")
        if (removedSn.isNullOrEmpty()) return ArrayList()
        return removedSn.split(",")
            .filter { it.isNotEmpty() }
            .toMutableList()
    }

    /**
     * [A, B] is stored as "A,B", and an empty list stores an empty string.
     */
    fun saveRemovedSnList(context: Context, removedIdList: List<String>) {
        PreferencesHelper.putStringValue(
            context,
            "remove_history_sn",
            removedIdList.joinToString(",")
        )
    }

    /**
     * Result handler for one removal request. Failure and error both log and re-add the serial,
     * success removes it, and the listener is called only when record is non-null.
     */
    class RemoveDeviceCallback(
        name: String,
        private val sn: String,
        private val record: MiviRaDeviceRecord?,
        private val callback: RecordRemoveListener?
    ) : ApiCallback<Any>(name) {
        override fun onFailure(code: Int, msg: String?) {
            handleError(code, msg)
        }

        override fun onError(code: Int, msg: String?) {
            handleError(code, msg)
        }

        private fun handleError(code: Int, msg: String?) {
            Logger.tag("MiviRaRecordManager").log(Log.ERROR, "-removeDeviceMsg- error = $code : $msg")
            addHistorySn(sn)
            callback?.apply {
                record?.let { onRemoveFailed(it, code, msg) }
            }
        }

        override fun onSuccess(t: Any?) {
            removeHistorySn(sn)
            Logger.tag("MiviRaRecordManager").log(Log.DEBUG, "afterDelete removedIdList : ${getRemovedSnList()}")
            callback?.apply {
                record?.let { onRemoved(it) }
            }
            Logger.tag("MiviRaRecordManager").log(Log.INFO, "${tag} success = $sn")
        }
    }
}

typealias DeviceUnbinder = MiviRaRecordManager
