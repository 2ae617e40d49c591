package unnamed

import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceRepoData
import com.mivira.sdk.bean.face.WatchFaceStyleGroup
import com.mivira.sdk.bean.face.WatchInfo
import java.util.concurrent.ConcurrentHashMap


/**
 * The faces of one watch: the files the watch holds (watchInfoList, and watchInfoMap by uuid),
 * the same as WatchFace objects in data.localList with the server's details merged in, and how far
 * loading got (the watch, then the server). listLiveData gets data after each change.
 * localStatus: 1 known from the server only, 2 on the watch, 3 on the watch and in use.
 */
class FaceRepository(private var record: MiviRaDeviceRecord) {

    val sn: String get() = record.device?.sn ?: ""

    val data = WatchFaceRepoData(ArrayList(), ArrayList(), ArrayList())
    val store: WatchFaceRepoData get() = data
    fun currentData() = data

    val listLiveData = MutableLiveData<WatchFaceRepoData>()
    fun repoData(): MutableLiveData<WatchFaceRepoData> = listLiveData

    @Volatile var isLoadingFromWatch = false
    @Volatile var isLoadedFromWatch = false
    @Volatile var isLoadedFromServer = false
    @Volatile var isSyncEnabled = true

    val watchInfoMap: MutableMap<String, WatchInfo> = ConcurrentHashMap()
    fun watchInfoMap() = watchInfoMap

    /** Setting the list read from the watch rebuilds the faces from it. */
    var watchInfoList = ArrayList<WatchInfo>()
        set(value) {
            field = value
            watchInfoMap.clear()
            value.forEach { watchInfoMap[it.uuid.orEmpty()] = it }
            val faces = value.map { WatchFaceFactory.createFromInfo(this, it) }
            data.localList.clear()
            data.localList.addAll(faces)
            save()
        }

    /** The key the watch's records are kept under: its serial number. */
    fun repoKey() = sn

    /** Watches with the small flash (up to 20, as the DIY crop reads it) hold one face fewer. */
    fun isLegacyWatch() = (record.device?.flashSize ?: 0) in 1..20

    /** Loads again from the start: the watch, then the server. */
    fun refresh(record: MiviRaDeviceRecord) {
        this.record = record
        isLoadedFromWatch = false
        isLoadedFromServer = false
    }

    /** The watch's free space changed (a face was added or deleted). */
    private val space = MutableLiveData<Long>()
    fun spaceChanged() = space

    /** Loads the server's catalogue again, and the details of the watch's faces after it. */
    fun reloadFromServer() {
        isLoadedFromServer = false
        if (sn.isEmpty()) return
        ApiClient.getService().getWatchFaceGroups(sn).enqueue(object : ApiErrorCallback<List<WatchFaceStyleGroup>>(WatchFaceManager3.tag, "表盘分组") {
            override fun onSuccess(data: List<WatchFaceStyleGroup>?) = saveGroups(data.orEmpty())
        })
    }

    /** The catalogue: a face not on the watch is known from the server only (1). */
    fun saveGroups(groups: List<WatchFaceStyleGroup>) {
        data.serverGroupList.clear()
        data.flattenServerList.clear()
        for (group in groups) {
            group.watchFaces = group.watchFaces.orEmpty().map { face ->
                if (face.localStatus == 0) face.localStatus = 1
                WatchFaceFactory.resolveLocalFace(this, face)
            }
            data.serverGroupList.add(group)
            data.flattenServerList.addAll(group.watchFaces)
        }
        save()
    }

    fun clearCache() {
        data.localList.clear()
        data.serverGroupList.clear()
        data.diyList.clear()
        data.flattenServerList.clear()
        watchInfoList.clear()
        watchInfoMap.clear()
        isLoadedFromWatch = false
        isLoadedFromServer = false
        save()
    }

    fun findFace(uuid: String?): WatchFace? = data.localList.firstOrNull { it.uuid != null && it.uuid == uuid }
        ?: data.flattenServerList.firstOrNull { it.uuid != null && it.uuid == uuid }
    fun findWatchFace(uuid: String?) = findFace(uuid)

    /** The face is the one in use on the watch. */
    fun setCurrentFace(face: WatchFace) {
        for (local in data.localList) if (local.localStatus == 3) local.localStatus = 2
        for (info in watchInfoMap.values) if (info.status == 3) info.status = 2
        findFace(face.uuid)?.localStatus = 3
        watchInfoMap[face.uuid.orEmpty()]?.status = 3
        face.localStatus = 3
        save()
    }

    /** A face sent to the watch. */
    fun addFace(info: WatchInfo, face: WatchFace) {
        watchInfoMap[info.uuid.orEmpty()] = info
        watchInfoList.removeAll { it.uuid == info.uuid }
        watchInfoList.add(info)
        data.localList.removeAll { it.uuid == face.uuid }
        data.localList.add(face)
        if (info.status == 3) setCurrentFace(face) else save()
        space.postValue(System.currentTimeMillis())
    }

    /** A face deleted from the watch: it is known from the server only again. */
    fun updateFace(info: WatchInfo, face: WatchFace) {
        watchInfoMap.remove(info.uuid.orEmpty())
        watchInfoList.removeAll { it.uuid == info.uuid }
        data.localList.removeAll { it.uuid == face.uuid }
        face.localStatus = 1
        save()
        space.postValue(System.currentTimeMillis())
    }

    /** The server's details of the faces on the watch. */
    fun saveFaces(faces: List<WatchFace>) {
        faces.forEach { WatchFaceFactory.resolveLocalFace(this, it) }
        isLoadedFromServer = true
        save()
    }

    /** Publishes the faces; DIY faces (type 2) are listed apart as well. */
    fun save() {
        data.diyList.clear()
        data.diyList.addAll(data.localList.filter { it.type == 2 })
        listLiveData.postValue(data)
    }
}
