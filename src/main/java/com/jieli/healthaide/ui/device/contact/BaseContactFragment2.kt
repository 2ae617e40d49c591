/*
 * Shows one device's contacts in a searchable RecyclerView and lets the user add, delete or pick
 * SOS contacts on separate screens that return results. The view model's contacts list is the
 * shared state: it starts from ContactCache under the "mac" argument or is loaded fresh, and each
 * change is written back to that cache. The sorted contactsUpdated list is what feeds the adapter.
 * The menu actions go through checkAndRun, then open a ContentActivity screen with the current
 * list as JSON, and results return through launchers registered in onViewCreated. Status codes
 * from the view model drive a loading dialog and toasts, and leaving the Connected Bluetooth state
 * finishes the activity.
 */
package com.jieli.healthaide.ui.device.contact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.contact.Contact
import java.util.Collections
import unnamed.ActivityResultLauncher
import unnamed.AddContactFragment
import unnamed.ColorRes
import unnamed.ConnectionStatus
import unnamed.ContactAdapter
import unnamed.ContactCache
import unnamed.ContactComparator
import unnamed.ContactFragmentBinding
import unnamed.ContactListMapper
import unnamed.ContactPickerFragment
import unnamed.ContactSelectFragment
import unnamed.ContactViewModel
import unnamed.DrawableRes
import unnamed.IdRes
import unnamed.IntentResultContract
import unnamed.LayoutRes
import unnamed.LoadingDialog
import unnamed.Logger2
import unnamed.Navigator
import unnamed.PermissionChecker
import unnamed.RecyclerViewUtils
import unnamed.SosContactFragment
import unnamed.StringRes

abstract class BaseContactFragment2 : ContactPickerFragment() {

    private lateinit var binding: ContactFragmentBinding
    private lateinit var viewModel: ContactViewModel
    private lateinit var contactAdapter: ContactAdapter
    /**
     * Key for ContactCache reads and writes; stays empty when the "mac" argument is missing or
     * empty, so all cache calls then share the empty key.
     */
    private var deviceMac: String = ""
    /**
     * Starting value only; onViewCreated replaces it from ContactCache before the footer text and
     * the add-limit check read it.
     */
    private var contactLimit: Int = 10

    private lateinit var addContactLauncher: ActivityResultLauncher<Intent>

    private lateinit var deleteContactLauncher: ActivityResultLauncher<Intent>

    private lateinit var sosLauncher: ActivityResultLauncher<Intent>

    /**
     * Each launcher acts only on RESULT_OK with non-null data; a cancelled or empty result changes
     * nothing. They must be registered before any launch* method runs, which onViewCreated ensures
     * by calling this before any click listener can fire.
     */
    private fun registerLaunchers() {
        addContactLauncher = registerForActivityResult(
            IntentResultContract()
        ) {
            if (it.resultCode == Activity.RESULT_OK) it.data?.let { data ->
                Logger2.tag("Contact").log(Log.DEBUG, "Add OK")
                addContacts(data)
            }
        }

        deleteContactLauncher = registerForActivityResult(
            IntentResultContract()
        ) {
            if (it.resultCode == Activity.RESULT_OK) it.data?.let { data ->
                Logger2.tag("Contact").log(Log.DEBUG, "Delete OK")
                removeContacts(data)
            }
        }

        sosLauncher = registerForActivityResult(
            IntentResultContract()
        ) {
            if (it.resultCode == Activity.RESULT_OK) it.data?.let { data ->
                Logger2.tag("Contact").log(Log.DEBUG, "SOS OK")
                sosContactFromIntent(data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ContactFragmentBinding.inflate(inflater, container, false)
        initTitleBar()
        return binding.root
    }

    /**
     * Sets text sizes and colours for the title buttons. setupHeaderButtons later swaps their text
     * for icons, so only the colours and sizes set here persist.
     */
    private fun initTitleBar() {
        binding.header.run {
            leftButton.setOnClickListener { onBackClick(it) }
            val primaryColor =
                PermissionChecker.getColor(requireContext(), ColorRes.colorPrimary)
            val hintColor =
                PermissionChecker.getColor(requireContext(), ColorRes.colorHint)
            title.setText(StringRes.find_my_device_save_backup)
            rightButton.visibility = View.VISIBLE
            rightButton.textSize = 15f
            rightButton.setTextColor(primaryColor)
            leftButton.textSize = 15f
            leftButton.setTextColor(hintColor)
        }
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so its contacts survive configuration changes
        // while the fragment instance lives.
        viewModel = ViewModelProvider(this)[ContactViewModel::class.java]
        registerLaunchers()
        deviceMac = arguments?.getString("mac")?.takeIf { it.isNotEmpty() } ?: ""
        contactLimit = ContactCache.getMaxContacts(deviceMac)

        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager

        contactAdapter = ContactAdapter(hasSos = false)
        // Subclasses may return null or a null first element; then no empty view is set and
        // setUseEmpty(false) keeps the adapter from trying to show one.
        val emptyView = createEmptyStateViews()
        val emptyHeader = emptyView?.first
        val emptyButton = emptyView?.second
        emptyButton?.setOnClickListener {
            addContactFromEmpty()
        }
        if (emptyHeader != null) {
            contactAdapter.setEmptyView(emptyHeader)
        }
        contactAdapter.setUseEmpty(emptyHeader != null)
        // Built after contactLimit is loaded, so the footer text uses the device's limit rather
        // than the default of 10.
        contactAdapter.setFooterView(createFooterView())
        // On each full data change, the title count and the empty-view flag are taken from the
        // view model's whole contact list, not from the adapter's possibly filtered items. With 3
        // contacts the title gets "(3)" appended and the empty view is off; with 0 the count is
        // dropped and the empty view is on.
        contactAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                val size = viewModel.contacts.value?.size ?: 0
                var text = getString(StringRes.find_my_device_save_backup)
                if (size > 0) text += "($size)"
                binding.header.title.text = text
                contactAdapter.setUseEmpty(size <= 0)
            }
        })
        binding.recyclerView.adapter = contactAdapter

        // Index-bar callback: the position argument is ignored; the list jumps to the first
        // adapter item of type 0 whose name contains the key, ignoring case, and stops there. If
        // nothing matches, the list does not move.
        binding.aivContact.setListener { position, key ->
            layoutManager.run {
                contactAdapter.data.forEach { item ->
                    if (item.itemType == 0 && item.name.contains(
                            key, ignoreCase = true
                        )
                    ) {
                        scrollToPositionWithOffset(contactAdapter.getItemPosition(item), 0)
                        return@setListener
                    }
                }
            }
        }

        binding.etContactSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit pushes the keyword to the view model; the clear icon shows only while
                // the text is not empty.
                val keyword = s?.toString().orEmpty()
                viewModel.setSearchKeyword(keyword)
                binding.ivClearContactSearch.visibility =
                    if (keyword.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        })
        binding.etContactSearch.setOnFocusChangeListener { _, hasFocus ->
            binding.tvCancelSearch.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        // Cancel hides the keyboard only if some view has focus, then empties the field, drops
        // focus, which hides the cancel button through the focus listener, and clears the search
        // explicitly.
        binding.tvCancelSearch.setOnClickListener {
            binding.ivClearContactSearch.visibility = View.GONE
            if (requireActivity().currentFocus != null) {
                (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    requireActivity().currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
            binding.etContactSearch.setText(null)
            binding.etContactSearch.clearFocus()
            viewModel.setSearchKeyword("")
        }
        binding.ivClearContactSearch.setOnClickListener { binding.etContactSearch.setText(null) }

        // Every new contact list is cached for this device, toggles the index bar, and resets the
        // search keyword to empty, so a list change always ends any active filter.
        viewModel.contacts.observe(viewLifecycleOwner) { contacts ->
            ContactCache.putContacts(deviceMac, contacts)
            binding.aivContact.visibility = if (contacts.isEmpty()) View.INVISIBLE else View.VISIBLE
            setupHeaderButtons()
            viewModel.setSearchKeyword("")
        }
        viewModel.contactsUpdated.observe(viewLifecycleOwner) { contacts ->
            submitContacts(contacts)
        }
        // A null state also counts as not connected and closes the screen.
        viewModel.connectionState.observe(viewLifecycleOwner) {
            if (it?.btConnection != ConnectionStatus.Connected) {
                requireActivity().finish()
            }
        }
        // Operation status codes reported by the view model
        viewModel.operationResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                // 0 and 128 show the dialog; 1 and 129 only dismiss it; 2, 3, 130 and 131 dismiss
                // it and show their toasts; 241 shows a toast and leaves the dialog as it is. Any
                // other code is ignored.
                0, 128 -> showLoadingDialog()
                130 -> {
                    dismissLoadingDialog()
                    Navigator.showToast(requireContext(), StringRes.res_read_contact_fail)
                }

                2 -> {
                    dismissLoadingDialog()
                    Navigator.showToast(requireContext(), StringRes.res_write_contact_fail)
                }

                129, 1 -> dismissLoadingDialog()
                3 -> {
                    Navigator.showToast(requireContext(), StringRes.res_write_contact_error)
                    dismissLoadingDialog()
                }

                131 -> {
                    Navigator.showToast(requireContext(), StringRes.res_read_contact_error)
                    dismissLoadingDialog()
                }

                241 -> Navigator.showToast(requireContext(), StringRes.res_contact_error)
            }
        }
        // A non-empty cached list is put straight into the view model without reading from the
        // device; a missing or empty cache triggers loadContacts.
        ContactCache.getContacts(deviceMac)?.takeIf { it.isNotEmpty() }?.let {
            ContactCache.log.log(Log.DEBUG, "有联系人缓存, 直接更新UI : ${it.size}")
            viewModel.contacts.value = it
            viewModel.setSearchKeyword("")
        } ?: run {
            ContactCache.log.log(Log.DEBUG, "没有联系人缓存, 开始读取")
            viewModel.loadContacts()
        }
        setupHeaderButtons()
    }

    /**
     * Replaces both header buttons' text with icons and rebinds their clicks. It runs again after
     * each contact list change and each launch.
     */
    private fun setupHeaderButtons() {
        val btnAdd = binding.header
        btnAdd.rightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            DrawableRes.ic_contact_menu, 0, 0, 0
        )
        btnAdd.rightButton.text = null

        btnAdd.leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            DrawableRes.ic_back, 0, 0, 0
        )
        btnAdd.leftButton.text = null

        btnAdd.rightButton.setOnClickListener { showMoreMenu() }
        btnAdd.leftButton.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    /**
     * The popup is focusable, so it takes input while open, and each item dismisses it before
     * acting.
     */
    private fun showMoreMenu() {
        val popupWidth = RecyclerViewUtils.dp(156f)
        val popupContentView: View = LayoutInflater.from(requireContext()).inflate(
            LayoutRes.popupContactMenu, FrameLayout(requireContext())
        )
        val popupWindow = PopupWindow(popupContentView).apply {
            width = popupWidth
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = false
            isFocusable = true
        }

        popupContentView.findViewById<View>(IdRes.menuAddContact).setOnClickListener {
            popupWindow.dismiss()
            addContactFromMenu()
        }
        popupContentView.findViewById<View>(IdRes.menuDeleteContact).setOnClickListener {
            popupWindow.dismiss()
            deleteContactFromMenu()
        }
        popupContentView.findViewById<View>(IdRes.menuSosContact).setOnClickListener {
            popupWindow.dismiss()
            sosContactFromMenu()
        }

        // Moves the popup left so its right edge sits 4 dp past the button's right edge. For
        // example, a 156 dp popup beside a 40 dp button gives offsetX = 156 − 40 − 4 = 112 dp. The
        // popup also moves up by half the button's width.
        val offsetX = popupWidth - binding.header.rightButton.width - RecyclerViewUtils.dp(4f)
        popupWindow.showAsDropDown(
            binding.header.rightButton, -offsetX, -binding.header.rightButton.width / 2
        )
    }

    /**
     * Each entry point runs its launch only through checkAndRun, with its own tag string.
     */
    private fun addContactFromEmpty() {
        checkAndRun("empty_add_contact") { launchAddContact() }
    }

    private fun addContactFromMenu() {
        checkAndRun("menu_add_contact") { launchAddContact() }
    }

    private fun deleteContactFromMenu() {
        checkAndRun("menu_delete_contact") { launchDeleteContact() }
    }

    private fun sosContactFromMenu() {
        checkAndRun("menu_sos_contact") { launchSosContact() }
    }

    private fun launchAddContact() {
        // With the default limit of 10, ten existing contacts stop the add screen from opening and
        // show the full-list message instead. At nine, the add screen opens and receives both the
        // current list and the limit.
        val current = viewModel.contacts.value ?: mutableListOf()
        if (current.size >= contactLimit) {
            val message = getString(StringRes.res_item_full_two_message, contactLimit)
            Navigator.showToast(requireContext(), message)
            setupHeaderButtons()
            return
        }
        val params = bundleOf(
            "KEY_FILTER_LIST" to Gson().toJson(current),
            "contact_limit" to contactLimit
        )
        ContentActivity.start(
            this, AddContactFragment::class.java.canonicalName, params, addContactLauncher
        )
        setupHeaderButtons()
    }

    /**
     * The delete screen gets the current list as JSON under KEY_FILTER_LIST; its result is handled
     * by removeContacts.
     */
    private fun launchDeleteContact() {
        val current = viewModel.contacts.value ?: mutableListOf()
        val params = bundleOf(
            "KEY_FILTER_LIST" to Gson().toJson(current)
        )
        ContentActivity.start(
            this, ContactSelectFragment::class.java.canonicalName, params, deleteContactLauncher
        )
        setupHeaderButtons()
    }

    /**
     * Same hand-off as deleting, but the result goes to sosContactFromIntent.
     */
    private fun launchSosContact() {
        val current = viewModel.contacts.value ?: mutableListOf()
        val params = bundleOf(
            "KEY_FILTER_LIST" to Gson().toJson(current)
        )
        ContentActivity.start(
            this, SosContactFragment::class.java.canonicalName, params, sosLauncher
        )
        setupHeaderButtons()
    }

    /**
     * Builds a new list from clones of the current contacts, appends the returned selection, and
     * hands it to setContacts. An empty or unparsable result returns early. If a clone throws, the
     * contacts copied up to that point are kept and the rest are skipped.
     */
    private fun addContacts(intent: Intent) {
        val selected = parseContactList(intent)?.takeIf { it.isNotEmpty() } ?: return
        val contacts = mutableListOf<Contact>().apply {
            try {
                viewModel.contacts.value?.forEach { add(it.clone() as Contact) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        contacts.addAll(selected)
        viewModel.setContacts(contacts)
    }

    /**
     * Copies the current contacts the same way, then removes every one equal to an item in the
     * returned selection. Matching uses Contact equality, because the copies are clones and not
     * the same objects.
     */
    private fun removeContacts(intent: Intent) {
        val selected = parseContactList(intent)?.takeIf { it.isNotEmpty() } ?: return
        val contacts = mutableListOf<Contact>().apply {
            try {
                viewModel.contacts.value?.forEach { add(it.clone() as Contact) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        contacts.removeAll(selected.toSet())
        viewModel.setContacts(contacts)
    }

    private fun createFooterView(): TextView {
        val context = requireContext()
        val accentColor = PermissionChecker.getColor(context, ColorRes.colorHint)
        return TextView(context).apply {
            text = getString(StringRes.res_item_full_one_message, contactLimit)
            gravity = Gravity.CENTER_VERTICAL
            textSize = 14f
            setTextColor(accentColor)
            val paddingSize = RecyclerViewUtils.dp(14f)
            setPadding(paddingSize, paddingSize, RecyclerViewUtils.dp(40f), paddingSize)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Recreated on each show after a dismiss, because dismissLoadingDialog always clears the
     * reference.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun showLoadingDialog() {
        if (loadingDialog == null) loadingDialog =
            LoadingDialog()
        // Guards against showing the same dialog twice when several "show" codes arrive in a row.
        if (loadingDialog?.isShow == false) {
            loadingDialog?.show(childFragmentManager, LoadingDialog::class.java.canonicalName)
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog?.isShow == true) {
            loadingDialog?.dismissAllowingStateLoss()
        }
        loadingDialog = null
    }

    /**
     * Sorts the given list in place with ContactComparator before mapping, so the caller's list is
     * reordered. A null or empty list skips sorting and is still passed to the mapper.
     */
    private fun submitContacts(contacts: List<Contact>?) {
        if (!contacts.isNullOrEmpty()) {
            Collections.sort(contacts, ContactComparator)
        }
        val items = ContactListMapper.toItems(contacts)
        contactAdapter.setList(items)
    }

    /**
     * Returns the empty-state header and the button that starts an add; either may be null, and a
     * null pair disables the empty view.
     */
    abstract fun createEmptyStateViews(): Pair<View?, View?>?
}
