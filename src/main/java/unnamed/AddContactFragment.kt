package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jieli.healthaide.ui.device.contact.BaseContactFragment
import com.mivira.sdk.bean.contact.Contact

/**
 * The contact list's add page (opened by BaseContactFragment2 with the watch's list in
 * KEY_FILTER_LIST and its limit in contact_limit): the phone's contacts the watch does not keep yet
 * to pick from, or a typed number; the picks go back under KEY_RETURN_LIST while the watch has room.
 */
class AddContactFragment : BaseContactFragment() {
    private var inputDialog: InputSosContactDialog? = null

    override fun applyFilter(list: List<Contact>?) {
        viewModel.excludeContacts(list)
    }

    override fun selectAll() {}

    private fun room(): Int {
        val kept: List<Contact>? = Gson().fromJson(arguments?.getString("KEY_FILTER_LIST") ?: "[]", object : TypeToken<List<Contact>>() {}.type)
        return (arguments?.getInt("contact_limit") ?: 0) - kept.orEmpty().size
    }

    override val confirmClickListener: View.OnClickListener
        get() = View.OnClickListener { v ->
            val picked = contactAdapter.data.count { it.type != 0 && it.contact.isSelect }
            if (picked > room()) {
                Navigator.showToast(requireContext(), getString(StringRes.res_item_full_one_message, arguments?.getInt("contact_limit") ?: 0))
                return@OnClickListener
            }
            super.confirmClickListener.onClick(v)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.topBar.rightText.setTextColor(ContextCompat.getColor(requireActivity(), ColorIds.actionText))
        binding.topBar.rightText.setText(ResourceIds.topBarActionLabel)
        contactAdapter.setOnItemClickListener { _, _, position ->
            val item = contactAdapter.getItem(position)
            if (item.type == 0) return@setOnItemClickListener
            item.contact.isSelect = !item.contact.isSelect
            contactAdapter.notifyItemChanged(position)
        }
        binding.tvDesc.setText(R.string.add_contact_typed)
        binding.tvDesc.setOnClickListener { showInputDialog() }
    }

    /** A typed number goes back as a contact of its own, the same way as picked ones. */
    private fun showInputDialog() {
        inputDialog = InputSosContactDialog(object : InputSosContactDialog.Callback {
            override fun onConfirm(contact: String) {
                inputDialog?.dismiss()
                contactAdapter.addData(ContactItem(1, contact.take(1), Contact(null, contact).apply { isSelect = true }))
                confirmClickListener.onClick(binding.tvDesc)
            }

            override fun onCancel() {
                inputDialog?.dismiss()
            }
        })
        inputDialog?.show(childFragmentManager, "InputSosContactDialog")
    }
}
