/*
 * Holds share-screen state and forwards bottom-sheet requests to the share implementation that
 * AppSettings.instance provides. Exceptions from that call are caught and logged, so a failing
 * implementation never reaches the caller.
 */
package com.mivira.fit.share

import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.fit.share.rv.ShareApp
import unnamed.AppSettings
import unnamed.instance
import unnamed.shareDiff
import unnamed.Logger2

class ShareViewModel : ViewModel() {

    companion object {
        val logger = Logger2.tag("Social")
    }

    val shareAppLiveData = MutableLiveData<ShareApp>()

    /**
     * Read once when the view model is created, so later changes to the setting do not affect this
     * instance.
     */
    private val shareDiff = AppSettings.instance.shareDiff

    fun showShareBottomSheet(fragmentManager: FragmentManager, tag: String) {
        try {
            shareDiff.showShareBottomSheet(fragmentManager, tag)
        } catch (e: Exception) {
            Logger2.tag("Share").log(Log.DEBUG, "Share Exception : " + e.message)
        }
    }
}
