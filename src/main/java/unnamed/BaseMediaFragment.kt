/*
 * A base for camera pages: it asks for the camera permission, answers the result, and lists the
 * photos and videos in the app's capture folder, newest first. A subclass launches
 * permissionLauncher with permissions; onPermissionResult then shows a snackbar that leads to app
 * settings, or calls onPermissionsGranted. Below Android Q the list comes from the app-specific
 * DCIM sub folder through a FileProvider; from Q on it comes from two MediaStore queries kept to
 * one relative path. Subclasses supply binding, the back handling and the granted hook.
 */
package unnamed

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.content.ContentUris
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Objects

/**
 * The subclass's binding must be ready by the time onCreateView runs, because that method returns
 * binding.root as the page's view.
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseMediaFragment<Binding : ViewBinding>(
    val layoutId: Int
) :
    Fragment() {

    /**
     * The permissions that hasAllPermissions checks; it holds only the camera permission.
     */
    val permissions: List<String> = mutableListOf(Manifest.permission.CAMERA)

    // Capture folder: a relative path on Q and above, an app-specific absolute path below
    private val directory: String by lazy {
        // Because of lazy, the first read needs the fragment attached to a context. From Q on the
        // value is compared with MediaStore's RELATIVE_PATH column, so its form, with a trailing
        // slash such as "DCIM/Sub/", has to match that column exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            "${Environment.DIRECTORY_DCIM}/${getSubFolderName()}/"
        else "${requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM)}/${getSubFolderName()}/"
    }

    /**
     * Registered while the property is set up, during the fragment's construction, since
     * registration must happen before the fragment is started.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // The map holds one entry for each requested permission, with true where it was
            // granted.
            onPermissionResult(it)
        }

    /**
     * Called only after a result with no denied permission; does nothing unless a subclass
     * overrides it.
     */
    open fun onPermissionsGranted() {}

    // The camera page's names for the capture folder, its sub folder and the pictures in it.
    @JvmName("directoryPath") protected fun getDirectory(): String = directory
    protected val subFolderName: String @JvmName("subFolder") get() = getSubFolderName()
    /**
     * Each read runs a fresh query, so callers should keep the result rather than read the
     * property over and over.
     */
    protected val mediaList: List<MediaInfo> get() = queryMedia()

    protected abstract val binding: Binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed; since
        // it is created enabled, every back press goes to onBackPressed while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            }
        )
        return binding.root
    }

    protected abstract fun onBackPressed()

    /**
     * A single denied permission shows an indefinite snackbar whose action opens the app settings
     * and returns without calling onPermissionsGranted. An empty map skips the loop and counts as
     * granted.
     */
    private fun onPermissionResult(isGrantedMap: Map<String, @JvmSuppressWildcards Boolean>) {
        if (isGrantedMap.isNotEmpty()) {
            for ((_, isGranted) in isGrantedMap) {
                if (!isGranted) {
                    view?.let {
                        Snackbar.make(it, "无权限", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK") { v ->
                                openAppSettings(v)
                            }
                            .show()
                    }
                    return
                }
            }
        }
        onPermissionsGranted()
    }

    private fun openAppSettings(view: View) {
        PermissionSettings.open(requireActivity())
    }

    /**
     * Returns false at the first permission not yet granted and true when all are granted; an
     * empty list gives true.
     */
    protected fun hasAllPermissions(): Boolean {
        if (!Objects.nonNull(permissions) || permissions.isNotEmpty()) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        permission
                    ) == PackageManager.PERMISSION_GRANTED
                ) continue
                return false
            }
        }
        return true
    }

    /**
     * From Q on the MediaStore is read, below Q the file system; both return an empty list on
     * failure.
     */
    protected fun queryMedia(): List<MediaInfo> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) queryMediaStore()
        else queryLegacyMedia()
    }

    /**
     * Lists the sub folder under the app-specific DCIM folder. A missing folder makes listFiles return null and
     * yields an empty list. Any exception is logged and the items gathered so far are returned.
     */
    private fun queryLegacyMedia(): List<MediaInfo> {
        // When the authority does not match a FileProvider in the manifest, getUriForFile throws,
        // and the catch below keeps the items gathered so far.
        val result: MutableList<MediaInfo> = mutableListOf()
        try {
            val mediaDir = File(
                requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM),
                getSubFolderName()
            )
            val files = mediaDir.listFiles()
            files?.forEach { file ->
                val path = "${requireContext().applicationContext.packageName}.fileprovider"
                val uri = FileProvider.getUriForFile(requireContext(), path, file)
                // Only files for which stripDots() returns "mp4" are marked as video; every other
                // file counts as a picture.
                val isVideo = file.stripDots() == "mp4"
                val date = file.lastModified()
                result.add(MediaInfo(uri, isVideo, date))
            }
            // The comparator is applied only when there are two or more items.
            if (result.size > 1) result.sortWith(LegacyMediaComparator())
        } catch (e: Exception) {
            logger("Capture").logThrowable(Log.ERROR, "getMediaQMinus exception", e)
        }
        return result
    }

    /**
     * Videos are read first, then images, into one list. The queries have no selection, so every
     * row is read and only those whose RELATIVE_PATH equals directory are kept. The DISPLAY_NAME
     * order of the query is replaced by the date sort at the end. Any exception is logged and the
     * rows gathered so far are returned.
     */
    private fun queryMediaStore(): List<MediaInfo> {
        val result = mutableListOf<MediaInfo>()
        try {
            val contentResolver = requireContext().applicationContext.contentResolver

            contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.RELATIVE_PATH,
                    MediaStore.Video.Media.DATE_TAKEN
                ),
                null,
                null,
                "${MediaStore.Video.Media.DISPLAY_NAME} ASC"
            )?.use { cursor ->
                val idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val pathColum =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RELATIVE_PATH)
                val dateColun =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)

                while (cursor.moveToNext()) {
                    val videoId = cursor.getLong(idColumn)
                    val relativePath = cursor.getString(pathColum)
                    val date = cursor.getLong(dateColun)

                    val contentUri: Uri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoId
                    )
                    // The match is exact: for a directory "DCIM/Sub/", a row in "DCIM/Sub/Inner/"
                    // is left out.
                    if (relativePath == directory) {
                        result.add(MediaInfo(contentUri, true, date))
                    }
                }
            }

            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.RELATIVE_PATH,
                    MediaStore.Images.Media.DATE_TAKEN
                ),
                null,
                null,
                "${MediaStore.Images.Media.DISPLAY_NAME} ASC"
            )?.use { cursor ->
                val idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val pathColum =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)
                val dateColun =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)

                while (cursor.moveToNext()) {
                    val imageId = cursor.getLong(idColumn)
                    val relativePath = cursor.getString(pathColum)
                    val date = cursor.getLong(dateColun)

                    val contentUri: Uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageId
                    )
                    if (relativePath == directory) {
                        result.add(MediaInfo(contentUri, false, date))
                    }
                }
            }

            // Sorting by DATE_TAKEN here puts the videos and images into one newest-first order.
            if (result.size > 1) {
                result.sortWith(MediaStoreComparator())
            }
        } catch (e: Exception) {
            logger("Capture").logThrowable(Log.ERROR, "getMediaQPlus exception", e)
        }

        return result
    }

    /**
     * All whitespace is stripped from the resource string, so a name such as "A B" becomes the
     * folder "AB".
     */
    private fun getSubFolderName(): String {
        return requireContext().getString(R.string.sp_key_device_camera_1).replace(
            "\\s".toRegex(),
            ""
        )
    }

    // Newest first
    class LegacyMediaComparator : Comparator<MediaInfo> {
        /**
         * Swapping the arguments gives descending order: for dates 100 and 200, compare returns
         * 200.compareTo(100) = 1, so the item dated 200 comes first.
         */
        override fun compare(o1: MediaInfo, o2: MediaInfo): Int {
            return o2.date.compareTo(o1.date)
        }
    }

    // Newest first
    class MediaStoreComparator : Comparator<MediaInfo> {
        /**
         * The same descending date order as LegacyMediaComparator.
         */
        override fun compare(o1: MediaInfo, o2: MediaInfo): Int {
            return o2.date.compareTo(o1.date)
        }
    }
}
