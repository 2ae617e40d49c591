/*
 * Pages through queryMedia() results in a ViewPager, but only when all permissions are held, and
 * tracks the selected page index. The delete button asks the adapter to delete the item at that
 * index. The adapter's second callback then goes back when the result is true and deletes the
 * content URI. Back, from either the button or the system, passes the view to au4.a and calls T()
 * on the result, logging any exception.
 */
package com.mivira.fit.capture.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import unnamed.BaseMediaFragment
import unnamed.BasePreviewAdapter
import unnamed.FragmentPreviewBinding
import unnamed.LayoutRes
import unnamed.ViewUtils
import unnamed.au4
import unnamed.rz4

class PreviewFragment : BaseMediaFragment<FragmentPreviewBinding>(LayoutRes.fragment_preview) {
    override val binding: FragmentPreviewBinding by lazy { FragmentPreviewBinding.inflate(layoutInflater) }
    private val deleteLauncher: BasePreviewAdapter = BasePreviewAdapter(
        { result, uri ->
            // Nothing to do
        },
        { result, uri ->
            // Goto Back page if result is true, Otherwise do nothing
            if (result) {
                onBackPressed()
            }
            // Delete the media behind the uri
            requireContext().applicationContext.contentResolver.delete(uri, null, null)
        })
    /**
     * Starts at 0 and changes only through the page-selected callback, so a delete before any
     * selection targets index 0.
     */
    private var position = 0

    override fun onBackPressed() {
        try {
            // view is null before onViewCreated or after the view is destroyed, and then nothing
            // is called.
            view?.let { au4.a(it) }?.T()
        } catch (e: Exception) {
            Log.e("Capture", "PreviewFragment onBackPressed exception", e)
        }
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        // Without all permissions, the pager gets no adapter, but both buttons are still wired.
        if (hasAllPermissions()) {
            deleteLauncher.submitList(queryMedia())
            binding.viewPager.adapter = deleteLauncher
            ViewUtils.doOnPageSelected(binding.viewPager) { position ->
                this.position = position
            }
        }
        binding.btnBack.setOnClickListener { v -> onBackPressed() }
        binding.btnDelete.setOnClickListener { v -> confirmDelete() }
    }

    /**
     * run delete operation of the preview items
     */
    private fun confirmDelete() {
        // DELETE
        deleteLauncher.requestDelete(position)
    }

    private fun setupInsets() {
        activity?.window?.let {
            ViewUtils.applyEdgeToEdge(it)
        }
        // Pads the back button by the b value of the insets that f returns for rz4.o.g(), and this
        // is reapplied whenever insets are dispatched.
        ViewUtils.doOnApplyWindowInsets(binding.btnBack,
            { view, windowInsets ->
                ViewUtils.applyInset(view, windowInsets.f(rz4.o.g()).b)
            })
    }
}
