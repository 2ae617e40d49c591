package com.mivira.fit.share

import androidx.fragment.app.FragmentManager

class ShareDiff {
    /**
     * Show the share bottom sheet
     * 
     * @param fragmentManager the fragment manager
     * @param tag the tag
     */
    fun showShareBottomSheet(fragmentManager: FragmentManager, tag: String) {
    }
}
