/*
 * Shows preview items in a ViewPager, tracks the visible page, and lets the user delete that page
 * or navigate up. The pager is filled only when hasItems() is true. The adapter's second callback
 * navigates up on success, then deletes the given URI in either case.
 */
package com.mivira.fit.capture.v2.fragments

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.findNavController
import com.mivira.fit.R
import unnamed.BaseBindingFragment
import unnamed.FragmentPreviewBinding
import unnamed.PreviewAdapter
import unnamed.doOnApplyInsets
import unnamed.pagerRegisterPageChangeCallback
import unnamed.setTopInset
import unnamed.setupImmersive

class PreviewFragment : BaseBindingFragment<FragmentPreviewBinding>(R.layout.fragment_preview) {

    /**
     * Inflated from layoutInflater on the first read of binding and reused after that.
     */
    private val bindingLazy: Lazy<FragmentPreviewBinding> = lazy { FragmentPreviewBinding.inflate(layoutInflater) }
    override val binding: FragmentPreviewBinding
        get() = bindingLazy.value

    /**
     * Set by the page change callback and passed straight to removePage; it stays 0 when no items
     * were submitted.
     */
    private var currentPage = 0
    private val pagerAdapter: PreviewAdapter = PreviewAdapter(
        { _, _ -> },
        { success, uri ->
            if (success) navigateBack()
            // Runs whether or not success is true, and after navigateUp when it is.
            requireContext().applicationContext.contentResolver.delete(uri, null, null)
        },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindow()

        if (hasItems()) {
            binding.viewPager.apply {
                // The list is submitted before the adapter is attached to the pager.
                pagerAdapter.submitList(getItems())
                adapter = pagerAdapter
                pagerRegisterPageChangeCallback { currentPage = it }
            }
        }

        with(binding) {
            btnBack.setOnClickListener { navigateBack() }
            btnDelete.setOnClickListener { deleteCurrentPage() }
        }
    }

    fun setupWindow() {
        activity?.window?.let { setupImmersive(it) }
        // Keep the back button clear of the status bar area
        binding.btnBack.doOnApplyInsets { view, windowInsets ->
            view.setTopInset(windowInsets.f(WindowInsetsCompat.m.f()).b)
        }
    }

    fun deleteCurrentPage() {
        pagerAdapter.removePage(currentPage)
    }

    override fun navigateBack() {
        // Does nothing when the fragment has no view.
        view?.findNavController()?.navigateUp()
    }
}
