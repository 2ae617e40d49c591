/*
 * Contract for showing a share bottom sheet through a given fragment manager.
 */
package com.mivira.fit.share

import androidx.fragment.app.FragmentManager

interface AbstractShareDiff {

    fun showShareBottomSheet(fragmentManager: FragmentManager, tag: String)
}
