/*
 * No-op share implementation whose method ignores the fragment manager and tag and shows nothing.
 */
package com.mivira.fit.share

import androidx.fragment.app.FragmentManager

object ShareDiffNo: AbstractShareDiff {

    override fun showShareBottomSheet(fragmentManager: FragmentManager, tag: String) {
        // do nothing
    }
}
