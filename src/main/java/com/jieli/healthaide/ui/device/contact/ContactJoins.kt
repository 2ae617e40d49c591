package com.jieli.healthaide.ui.device.contact

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.ContactAdapter
import unnamed.RecyclerViewUtils

/** The contact pages' forms: the adapter's rows, the list's setup. */

fun ContactAdapter.getData() = data

/** A contact list rebinds rows without the change crossfade when a row is (de)selected. */
fun RecyclerViewUtils.setup(recyclerView: RecyclerView) {
    (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}

/** dp in whole pixels, as the contact list's popup and footer size themselves. */
fun RecyclerViewUtils.dp(value: Float): Int = (value * android.content.res.Resources.getSystem().displayMetrics.density).toInt()

/** BRVAH's empty-view switch under its setter's name. */
fun ContactAdapter.setUseEmpty(useEmpty: Boolean) { isUseEmpty = useEmpty }

/** The contact list's colours, read as ContextCompat reads them. */
fun unnamed.PermissionChecker.getColor(context: android.content.Context, id: Int) = androidx.core.content.ContextCompat.getColor(context, id)

/** The contact cache's log under the name the list page uses. */
val unnamed.ContactCache.log get() = unnamed.ContactCache.LOG
