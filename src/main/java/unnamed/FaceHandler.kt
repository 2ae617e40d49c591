package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace

/**
 * Sends a DIY face's background to the watch (WatchFaceInstaller: the face is made current, its
 * picture scaled, converted and sent, then set as the face's background); a face with no picture
 * drops its custom background (RestoreCustomBgTask).
 */
class FaceHandler(private val record: MiviRaDeviceRecord) {

    /** The face shows its kept picture again. */
    fun applyBackground(face: WatchFace) = saveBackground(face)

    /** The face gets the picture just saved for it (customBgPathOnPhone), or none. */
    fun saveBackground(face: WatchFace) {
        if (face.customBgPathOnPhone.isNullOrEmpty()) WatchFaceManager.setCurrentFace(record, face)
        else WatchFaceManager.dispatcher.insertWatchFile(record, face, face.watchFile.path)
    }
}
