package unnamed

import android.util.Log
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile
import com.mivira.sdk.bean.face.WatchInfo

object WatchFaceFactory {

    /**
     * 尝试转换
     */
    fun resolveLocalFace(
        repo: FaceRepository,
        watchFace: WatchFace
    ): WatchFace {
        val status = watchFace.localStatus

        return when (status) {
            // These statuses return the given face unchanged.
            2, 3
            -> {
                watchFace
            }

            // For these statuses the installed copy with the same uuid replaces the given face.
            // The first match wins.
            1, 0
            -> {
                val list = repo.data.localList

                val faceId = watchFace.uuid
                val resultFaces = list.filter {
                    it.uuid == faceId
                }

                if (resultFaces.isEmpty()) {
                    // 转换失败, 目前只能以原始对象为主
                    watchFace
                } else {
                    // 直接使用它, 替换它的成员变量用原始对象
                    val face2 = resultFaces.first()

                    // Descriptive fields go from the given face onto the installed copy. Status,
                    // file and background paths go back the other way, so both objects agree.
                    syncFields(origin = face2, target = watchFace)
                    face2
                }
            }

            else -> {
                watchFace
            }
        }
    }

    /**
     * 新建时全面查找
     */
    fun createFromInfo(
        repo: FaceRepository,
        watchInfo: WatchInfo
    ): WatchFace {
        val faceId = watchInfo.uuid

        // 优先使用内部保存的对象, 当存在它时
        val data = repo.data
        val local = data.localList
        // Lookup order is installed list, then the flattened server list. A new WatchFace is made
        // only when neither has the uuid.
        var face = local.find { matchesUuid(faceId, it) }
        if (face == null) {
            val recommend = data.flattenServerList
            face = recommend.find { matchesUuid(faceId, it) }
            if (face == null) {
                // 既不在已安装表盘中, 也不在推荐列表中的表盘, 需要新建
                face = WatchFace()
                face.uuid = faceId
                face.name = watchInfo.name
            }
        }

        val localPath = repo.repoKey()
        val faceEntity = WatchEngine.getInstance()
            .customWatchFaceDao()
            .find(localPath, faceId)

        // 保存新的状态
        face.localStatus = watchInfo.status

        face.watchFile = WatchFaceFile(watchInfo.watchFile.name, watchInfo.watchFile.path)
        // 同步自定义背景记录
        face.customBgPathOnWatch = watchInfo.customBgFatPath
        face.customBgPathOnPhone = faceEntity?.customBgPath

        // 删掉本地背景文件
        if (!WatchFaceUtils.hasCustomBg(face) && !face.customBgPathOnPhone.isNullOrEmpty()) {
            WatchFaceUtils.deleteCustomBg(localPath, face)
        }

        LogUtils.tag("WatchFaceFactory").log(Log.DEBUG, "创建表盘对象 by Info : $face")
        return face
    }

    private fun matchesUuid(faceId: String?, watchFace: WatchFace): Boolean {
        // A null uuid never matches, even when faceId is null too.
        return watchFace.uuid != null && watchFace.uuid == faceId
    }

    private fun syncFields(
        origin: WatchFace,
        target: WatchFace
    ) {
        origin.type = target.type
        origin.name = target.name
        origin.displayName = target.displayName

        origin.picUrl = target.picUrl

        origin.fileUrl = target.fileUrl
        origin.fileMd5 = target.fileMd5
        origin.resolution = target.resolution
        origin.fileSize = target.fileSize

        origin.remark = target.remark

        // 保存状态到目标对象
        target.localStatus = origin.localStatus

        target.watchFile = origin.watchFile

        // 同步自定义背景记录
        target.customBgPathOnWatch = origin.customBgPathOnWatch
        target.customBgPathOnPhone = origin.customBgPathOnPhone
    }
}
