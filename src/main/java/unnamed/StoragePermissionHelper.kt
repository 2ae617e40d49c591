package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/** Storage access for the recognizer's audio files; only asked for below Android 13. */
object StoragePermissionHelper {
    fun hasStoragePermission(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }

    /** Storage was granted: the AI view model sets its recognizer up. */
    fun refresh() = HealthApplication.obtainInstance().aiViewModel.onStoragePermissionGranted()
}
