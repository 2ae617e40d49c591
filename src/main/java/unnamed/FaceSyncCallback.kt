/*
 * Passes faces loaded by WatchFaceManager3 back to WatchFaceManager.loadFaces, which picks the
 * next step.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class FaceSyncCallback : WatchFaceManager3.QueryListener {
    override fun onFacesLoaded(record: MiviRaDeviceRecord, repo: FaceRepository) {
        WatchFaceManager.loadFaces(record, repo)
    }
}
