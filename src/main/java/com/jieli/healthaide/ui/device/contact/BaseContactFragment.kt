/*
 * Base screen for picking contacts and handing them back to the calling activity. onCreateView
 * builds the binding, a fragment-scoped ContactViewModel, the top bar, the list with its letter
 * index and the search box. onViewCreated then observes connection, list and selection state and
 * loads contacts, so the lateinit fields must already be set when those observers fire. Subclasses
 * decide how a passed-in filter list and select-all work.
 */
package com.jieli.healthaide.ui.device.contact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivira.sdk.bean.contact.Contact

import unnamed.BaseFragment
import unnamed.ColorRes
import unnamed.ConnectionEvent
import unnamed.ConnectionStatus
import unnamed.ContactAdapter
import unnamed.ContactFragmentBinding
import unnamed.ContactItem
import unnamed.ContactViewModel
import unnamed.LayoutRes
import unnamed.Logger2
import unnamed.Navigator
import unnamed.RecyclerViewUtils
import unnamed.ResourceIds
import unnamed.StringRes
import androidx.core.content.ContextCompat

abstract class BaseContactFragment : BaseFragment() {
    lateinit var mViewModel: ContactViewModel
    lateinit var contactAdapter: ContactAdapter
    lateinit var binding: ContactFragmentBinding
    // The names the pickers (ContactSelectFragment, SosContactFragment) use.
    val viewModel get() = mViewModel
    var title: String
        /**
         * Reads the text shown in the top bar; setting goes through setTitle, so a subclass
         * override of setTitle also applies here.
         */
        @JvmName("titleText") get() = binding.layoutTopBar.tvTopTitle.text.toString()
        @JvmName("titleText") set(value) = setTitle(value)

    /**
     * A new listener is built on each read, but the property is read only once, in onCreateView,
     * so an override must be in place by then. Rows with no contact are skipped, and each ticked
     * contact has its flag cleared before it is returned.
     */
    open val confirmClickListener: View.OnClickListener
        get() = View.OnClickListener {
            val selectedList = arrayListOf<Contact>()
            contactAdapter.getData().forEach { s ->
                if (s.contact != null && s.contact.isSelect) {
                    s.contact.isSelect = false
                    selectedList.add(s.contact)
                }
            }

            // Nothing ticked: show a tip and stay on the screen without setting a result.
            if (selectedList.isEmpty()) {
                Navigator.showTip(requireContext(), StringRes.noContactSelectedTip)
                return@OnClickListener
            }

            val listStr = Gson().toJson(selectedList)
            val resultIntent = Intent().also { it.putExtra("KEY_RETURN_LIST", listStr) }
            requireActivity().setResult(Activity.RESULT_OK, resultIntent)
            // The result is set first; the back press then leaves the screen.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

    private fun onSearchFocusChanged(v: View?, hasFocus: Boolean) {
        binding.tvCancelSearch
            .setVisibility(if (hasFocus) View.VISIBLE else View.GONE)
    }

    /**
     * Hides the clear icon, and hides the keyboard if a view has focus. It then empties and
     * unfocuses the field and sets the keyword back to empty. Emptying the field also runs the
     * TextWatcher below.
     */
    private fun onCancelSearch(v: View) {
        binding.ivClearContactSearch.visibility = View.GONE
        if (requireActivity().currentFocus != null) {
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 2)
        }

        binding.etContactSearch.setText(null as String?)
        binding.etContactSearch.clearFocus()
        mViewModel.setSearchKeyword("")
    }

    private fun onClearSearch(v: View) {
        // Only empties the field; the TextWatcher then clears the keyword and hides the clear
        // icon, while focus and the cancel button stay.
        binding.etContactSearch.setText(null as String?)
    }

    private fun onSelectToggleClick(v: View) {
        // A null state counts as 0. Only state 1, which the button shows as deselect-all, clears
        // the selection; states 0 and 2 run the subclass selectAll.
        val type = mViewModel.getSelectState().getValue() ?: 0
        if (type == 1) deselectAll() else selectAll()
    }

    /**
     * Every new list resets the title and the select state to 0. For a null or empty list, the
     * empty layout is inflated into a fresh FrameLayout, which inflate returns, so the tip view is
     * looked up inside that wrapper.
     */
    private fun onContactsChanged(contacts: List<ContactItem>?) {
        setTitle(getString(StringRes.selectContactTitle))
        if (contacts == null || contacts.isEmpty()) {
            binding.indexBar.setVisibility(View.INVISIBLE)
            val emptyView = LayoutInflater.from(requireContext())
                .inflate(LayoutRes.emptyContactView,
                    FrameLayout(requireContext())
                )
            contactAdapter.setEmptyView(emptyView!!)
            onEmptyViewInflated(emptyView.findViewById<TextView>(ResourceIds.tvEmptyTip))
        } else {
            binding.indexBar.setVisibility(View.VISIBLE)
        }
        contactAdapter.setList(contacts)
        mViewModel.setSelectState(0)
    }

    private fun updateSelectButtonText(type: Int?) {
        val typeValue = type ?: 0
        // States 0 and 2 both show select-all text and 1 shows deselect-all; any other value
        // leaves the text as it is.
        when (typeValue) {
            0 -> binding.tvSelectAll.setText(StringRes.selectAllText)
            1 -> binding.tvSelectAll.setText(StringRes.deselectAllText)
            2 -> binding.tvSelectAll.setText(StringRes.selectAllText)
        }
    }

    private fun onConnectionChanged(bt: ConnectionEvent) {
        // Any status other than Connected closes the whole host activity, not just this fragment.
        if (bt.btConnection != ConnectionStatus.Connected) {
            requireActivity().finish()
        }
    }

    private fun onBackClick(v: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Scans only rows of type 0 and scrolls the first one whose letter contains the tapped letter,
     * ignoring case, to the top; with no match nothing moves.
     */
    private fun scrollToLetter(layoutManager: LinearLayoutManager, position: Int, letter: String) {
        contactAdapter.getData().forEach { s ->
            if (s.type == 0) {
                val containsLetter = s.letter.contains(letter, true)
                if (containsLetter) {
                    layoutManager.scrollToPositionWithOffset(
                        contactAdapter.getItemPosition(s),
                        0
                    )
                    return
                }
            }
        }
    }

    open fun setTitle(text: String) {
        binding.layoutTopBar.tvTopTitle.setText(text)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ContactFragmentBinding.inflate(inflater, container, false)
        val factory =
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        mViewModel = ViewModelProvider(this, factory).get<ContactViewModel>(ContactViewModel::class.java)

        binding.layoutTopBar.tvTopLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        binding.layoutTopBar.tvTopLeft.setTextColor(
            ContextCompat.getColor(requireActivity(), ColorRes.topBarButtonText)
        )
        binding.layoutTopBar.tvTopLeft.setText(StringRes.cancelText)
        binding.layoutTopBar.tvTopLeft.setOnClickListener { v: View -> onBackClick(v) }
        binding.layoutTopBar.viewTopRight.setVisibility(View.VISIBLE)
        binding.layoutTopBar.viewTopRight.setOnClickListener(confirmClickListener)
        setTitle(getString(StringRes.selectContactTitle))

        RecyclerViewUtils.setup(binding.rvContacts)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        binding.rvContacts.setLayoutManager(linearLayoutManager)
        contactAdapter = ContactAdapter(true)
        binding.rvContacts.setAdapter(contactAdapter)

        binding.indexBar.setListener({ position: Int, letter: String ->
            scrollToLetter(linearLayoutManager, position, letter)
        })

        binding.etContactSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val str = s?.toString() ?: ""
                mViewModel.setSearchKeyword(str)
                // Typing shows the clear icon; an empty field hides it with INVISIBLE, unlike the
                // GONE used by onCancelSearch.
                binding.ivClearContactSearch.visibility = if (str.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        })

        binding.etContactSearch
            .setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
                onSearchFocusChanged(v, hasFocus)
            }
        binding.tvCancelSearch
            .setOnClickListener { v: View -> onCancelSearch(v) }
        binding.ivClearContactSearch
            .setOnClickListener { v: View -> onClearSearch(v) }
        binding.tvSelectAll
            .setOnClickListener { v: View -> onSelectToggleClick(v) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.setSoftInputMode(32)
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are added again if it is recreated.
        mViewModel.getConnectionState()
            .observe(viewLifecycleOwner) { bt -> onConnectionChanged(bt) }
        mViewModel.getContactList()
            .observe(viewLifecycleOwner) { contacts -> onContactsChanged(contacts) }
        mViewModel.getSelectState()
            .observe(viewLifecycleOwner) { type -> updateSelectButtonText(type) }
        // The optional filter argument is a JSON list of Contact. A missing or empty string loads
        // contacts with no filter; otherwise the parsed list goes to applyFilter. The TypeToken
        // keeps the list's element type for Gson.
        val listStr = arguments?.getString("KEY_FILTER_LIST")
        if (listStr == null || listStr.length == 0) {
            mViewModel.loadContacts(null as List<Contact>?)
        } else {
            val list = Gson().fromJson<List<Contact>>(
                listStr,
                object : TypeToken<List<Contact>>() {}.getType()
            )
            applyFilter(list)
        }
    }

    /**
     * Receives the parsed filter list; how it limits or marks contacts is up to the subclass.
     */
    abstract fun applyFilter(list: List<Contact>?)

    abstract fun selectAll()

    open fun onEmptyViewInflated(textView: TextView) {
    }

    fun deselectAll() {
        // Walks every adapter position and clears only selected rows whose type is not 0,
        // refreshing each changed row. An exception on one row is logged and the loop moves on.
        // Afterwards the title and select state are reset to 0.
        for (i in 0..contactAdapter.getItemCount() - 1) {
            try {
                val contact = contactAdapter.getItem(i)
                if (contact.type != 0 && contact.contact.isSelect) {
                    contact.contact.isSelect = false
                    contactAdapter.notifyItemChanged(i)
                }
            } catch (e: Exception) {
                Logger2.tag("Contact").log(Log.ERROR, "全不选联系人时异常", e)
            }
        }
        setTitle(getString(StringRes.selectContactTitle))
        mViewModel.setSelectState(0)
    }

    companion object {
    }
}
