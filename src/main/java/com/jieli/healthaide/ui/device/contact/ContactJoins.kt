package com.jieli.healthaide.ui.device.contact

import androidx.activity.OnBackPressedDispatcher
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.ContactAdapter
import unnamed.RecyclerViewUtils

/** The contact pages' forms: androidx's back dispatcher under its obfuscated name, the adapter's rows, the list's setup. */
fun OnBackPressedDispatcher.l() = onBackPressed()

fun ContactAdapter.getData() = data

/** A contact list rebinds rows without the change crossfade when a row is (de)selected. */
fun RecyclerViewUtils.setup(recyclerView: RecyclerView) {
    (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}
