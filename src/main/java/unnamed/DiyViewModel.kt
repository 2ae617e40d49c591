package unnamed

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.App
import com.mivira.sdk.bean.face.WatchFace
import java.io.File

/** What the preview of a DIY face draws: its background picture on the phone under the face's picture. */
data class BitmapLoadInfo(val width: Int, val height: Int, val localPath: String, val picUrl: String)

/**
 * The DIY tab's state: the DIY face chosen, the background picture it gets (a file on the phone),
 * the preview, and what the action button does: 0 nothing chosen, 1 choose a picture, 2 send the
 * face's kept picture again, 4 save a changed picture.
 */
class DiyViewModel : ViewModel() {
    private val selectedFace = MutableLiveData<WatchFace?>()
    private val backgroundPath = MutableLiveData<String?>()
    private val previewInfo = MutableLiveData<BitmapLoadInfo?>()
    private val actionMode = MutableLiveData(0)
    private val clearBgVisibility = MutableLiveData(View.GONE)

    fun getSelectedFace(): LiveData<WatchFace?> = selectedFace
    fun getBackgroundPath(): LiveData<String?> = backgroundPath
    fun getPreviewInfo(): LiveData<BitmapLoadInfo?> = previewInfo
    fun getActionMode(): LiveData<Int> = actionMode
    fun getClearBgVisibility(): LiveData<Int> = clearBgVisibility

    /** Chooses the face (null: none); it shows the background kept for it. */
    fun selectFace(face: WatchFace?) {
        selectedFace.value = face
        val path = face?.customBgPathOnPhone.orEmpty()
        show(face, path, if (face == null) 0 else if (path.isEmpty()) 1 else 2)
    }

    /** The face gets another background picture ("" none), kept once saved. */
    fun changeBackground(face: WatchFace, path: String) {
        show(face, path, 4)
    }

    /** The face's picture was saved: it is the one kept for it now. */
    fun updateWatchFace(face: WatchFace) {
        selectedFace.value = face
        show(face, face.customBgPathOnPhone.orEmpty(), if (face.customBgPathOnPhone.isNullOrEmpty()) 1 else 2)
    }

    /** A new file (not made yet) for a picture of the chosen face, in the app's "diy" folder. */
    fun createPhotoFile(sn: String): File? {
        val dir = StorageUtils.getDirPath("DIY.createPhotoFile", App.getInstance().getApp(), "diy") ?: return null
        val folder = File(dir, sn)
        if (!folder.exists() && !folder.mkdirs()) return null
        return File(folder, WatchFaceUtils.generateBgFileName(selectedFace.value))
    }

    private fun show(face: WatchFace?, path: String, mode: Int) {
        backgroundPath.value = if (face == null) null else path
        previewInfo.value = face?.let {
            val resolution = WatchFaceUtils.getDisplayResolution(it)
            BitmapLoadInfo(resolution.width, resolution.height, path, it.picUrl.orEmpty())
        }
        clearBgVisibility.value = if (path.isEmpty()) View.GONE else View.VISIBLE
        actionMode.value = mode
    }
}
