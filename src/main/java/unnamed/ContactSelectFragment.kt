/*
 * A contact-picking screen built on BaseContactFragment. Tapping an item flips its selection, and
 * selectAll marks every item whose type is not 0. After either change the selected contacts are
 * recounted from the adapter data, the title is set to the no-selection text or the count text,
 * and viewModel.updateSelectedCount receives the count. Selection state lives only in each item's
 * contact.isSelect.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.jieli.healthaide.ui.device.contact.BaseContactFragment
import com.mivira.sdk.bean.contact.Contact

class ContactSelectFragment : BaseContactFragment() {
    /**
     * Passes the list unchanged, null included, to the view model; no filtering is done here.
     */
    override fun applyFilter(contacts: List<Contact>?) {
        viewModel.updateContacts(contacts)
    }

    override fun selectAll() {
        // An empty adapter returns before the title or count is touched, so the previous title
        // stays.
        if (contactAdapter.data.isEmpty()) {
            return
        }
        // Starts from the contacts already selected, so the loop below only adds newly marked
        // ones: with 2 of 5 selectable items selected, the result is 2 + 3 = 5.
        var mCount = 0
        for (contact in contactAdapter.data) {
            if (contact.contact != null) {
                if (contact.contact.isSelect) {
                    mCount++
                }
            }
        }
        for (i in 0 until contactAdapter.itemCount) {
            var realContact: ContactItem? = null
            // A failing getItem is swallowed and that position skipped, so one bad index does not
            // stop the loop.
            try {
                realContact = contactAdapter.getItem(i)
            } catch (e: Exception) {
            }
            if (realContact == null) continue
            // Items of type 0 are never marked here.
            if (realContact.type != 0) {
                if (!realContact.contact.isSelect) {
                    mCount++
                    realContact.contact.isSelect = true
                    // Only each changed row is rebound, not the whole list.
                    contactAdapter.notifyItemChanged(i)
                }
            }
        }
        if (mCount <= 0) {
            title = getString(ResourceIds.noContactSelected)
        } else {
            title = getString(ResourceIds.contactsSelectedCount, mCount)
        }
        viewModel.updateSelectedCount(mCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.topBar.rightText.setTextColor(ContextCompat.getColor(requireActivity(), ColorIds.actionText))
        binding.topBar.rightText.setText(ResourceIds.topBarActionLabel)
        // Each tap recounts the selections from the adapter data and then adjusts by one for the
        // toggle. For example, tapping one of 3 selected contacts gives 2.
        contactAdapter.setOnItemClickListener { adapter, view1, position ->
            var realContact: ContactItem? = null
            try {
                realContact = contactAdapter.getItem(position)
            } catch (ignored: Exception) {
            }

            if (realContact == null) return@setOnItemClickListener
            if (realContact.type != 0) {
                var mCount = 0
                for (contact in contactAdapter.data) {
                    if (contact.contact != null) {
                        if (contact.contact.isSelect) {
                            mCount++
                        }
                    }
                }
                val isSelect = !realContact.contact.isSelect
                if (isSelect) {
                    mCount++
                } else {
                    mCount--
                }
                realContact.contact.isSelect = isSelect
                contactAdapter.notifyItemChanged(position)
                if (mCount <= 0) {
                    title = getString(ResourceIds.noContactSelected)
                } else {
                    title = getString(ResourceIds.contactsSelectedCount, mCount)
                }
                viewModel.updateSelectedCount(mCount)
            }
        }
    }
}
