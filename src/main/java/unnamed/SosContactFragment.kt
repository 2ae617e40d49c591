/*
 * Lets the user pick one contact from the base class's list, or type a number, and sends it to the
 * connected device as the SOS contact through an RCSP command. Tapping a contact clears any other
 * selection and marks it. An adapter observer then shows the top-bar confirm button only while a
 * contact is selected. Confirm, the input dialog's confirm and the trash icon all reach
 * saveSosContact. It shows a loading dialog and, once the device responds, writes the contact to
 * the view model's selectedContact, whose observer redraws the SOS contact row.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jieli.healthaide.ui.device.contact.BaseContactFragment
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.mivira.sdk.bean.contact.Contact

class SosContactFragment : BaseContactFragment() {
    /**
     * Created on first show and set back to null on close, so each reopen builds a fresh dialog
     * and callback.
     */
    private var inputDialog: InputSosContactDialog? = null
    /**
     * Built lazily as non-cancelable, and set to null after closing so the next show creates a new
     * instance.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    /**
     * Assigned in setupSosContactLayout from onViewCreated; bindContactLayout relies on it being
     * set, and reading it earlier throws.
     */
    private lateinit var sosContactLayout: SosContactLayoutBinding

    //设置topbar显示隐藏
    fun updateTopbarVisibility() {
        // Any exception while reading the list hides the confirm button instead of propagating.
        try {
            // 列表项类型 1 为联系人
            val selectedCount = contactAdapter.data.count { it.type == 1 && it.contact.isSelect }
            val isVisible = selectedCount > 0
            binding.includeTopbar.tvTopbarRight.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        } catch (e: Exception) {
            binding.includeTopbar.tvTopbarRight.visibility = View.INVISIBLE
        }
    }

    //处理联系人列表项点击事件
    private fun handleContactItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = contactAdapter.getItem(position)
        // Selection is single: other selected contacts are cleared before this one is marked. Each
        // change is reported to the adapter, so the observer refreshes the top bar.
        when (data.type) {
            // 类型 0 的列表项不可选中
            0 -> {

            }

            else -> {
                clearSelectedContacts()
                data.contact.isSelect = true
                contactAdapter.notifyItemChanged(position)
            }
        }
    }

    //清除所有选中的联系人
    private fun clearSelectedContacts() {
        try {
            // Each type 1 item that gets unselected is notified on its own, which reaches
            // onItemRangeChanged in the observer registered in onViewCreated.
            contactAdapter.data.forEachIndexed { index, item ->
                if (item.type == 1 && item.contact.isSelect) {
                    item.contact.isSelect = false
                    contactAdapter.notifyItemChanged(index)
                }
            }
        } catch (e: Exception) {

        }
    }

    //显示加载对话框
    private fun showLoadingDialog() {
        // Skips showing unless the fragment is added and attached, which guards the use of
        // childFragmentManager.
        if (!isDetached && isAdded) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFragment().apply {
                    isCancelable = false
                }
            }
            val dialog = loadingDialog!!
            // isShow prevents a second show while the same dialog is already up, for example on a
            // repeated save.
            if (!dialog.isShow) {
                dialog.show(childFragmentManager, LoadingDialogFragment::class.java.simpleName)
            }
        }
    }

    //关闭加载对话框
    private fun closeLoadingDialog() {
        // When the fragment is no longer added, returns early and leaves the reference as it is.
        if (isDetached || !isAdded) return
        loadingDialog?.run {
            if (isShow) {
                // Allowing state loss lets the dismiss run even after the host state has been
                // saved, as can happen when the device answers late.
                dismissAllowingStateLoss()
            }
        }
        loadingDialog = null
    }

    //显示输入对话框
    private fun showInputDialog() {
        if (inputDialog == null) {
            inputDialog = InputSosContactDialog(object : InputSosContactDialog.Callback {
                override fun onConfirm(contact: String) {
                    android.util.Log.d("Lumen", "填写联系方式 : $contact")
                    // The input dialog is closed before saving, so it is gone by the time the
                    // loading dialog appears.
                    closeInputDialog()
                    val contactObj = Contact().apply { number = contact }
                    saveSosContact(contactObj)
                }

                override fun onCancel() {
                    closeInputDialog()
                }
            })
        }
        if (inputDialog?.isShow == false) {
            inputDialog?.show(childFragmentManager, "InputSosContactDialog")
        }
    }

    //关闭输入对话框
    private fun closeInputDialog() {
        inputDialog?.run {
            if (isShow) {
                dismiss()
            }
        }
        inputDialog = null
    }

    //设置紧急联系人布局
    private fun setupSosContactLayout() {
        // Inflated without attaching, so the container can be emptied first and then hold only
        // this row.
        sosContactLayout = SosContactLayoutBinding.inflate(layoutInflater, binding.flContainer, false)
        sosContactLayout.apply {
            tvTitle.setText(R.string.text_sos_contact)
            ivContactIcon.setImageResource(R.drawable.ic_blue_sos_contact)
            // The trash icon starts hidden; bindContactLayout shows it once a contact with a name
            // or number is bound.
            ivContactEnd.visibility = View.INVISIBLE
            ivContactEnd.setImageResource(R.drawable.ic_delete_trash)
            ivContactEnd.setOnClickListener {IView ->
                clearEmergencyContact(IView)
            }
        }
        binding.flContainer.removeAllViews()
        binding.flContainer.addView(sosContactLayout.root)
        binding.flContainer.requestLayout()
        // Bound to viewLifecycleOwner, so updates stop with the view; each value set in
        // saveSosContact's success path redraws the row here.
        viewModel.selectedContact().observe(viewLifecycleOwner) { contact ->
            bindContactLayout(contact)
        }
    }

    //绑定联系人布局
    private fun bindContactLayout(contact: Contact?) {
        val name = contact?.name.orEmpty()
        val number = contact?.number.orEmpty()
        // The name wins over the number: name "" with number "123" shows "123" with the trash
        // icon, while an empty Contact shows "" and hides the icon.
        val showName = if (name.isNotEmpty()) name else number
        sosContactLayout.apply {
            tvContactName.text = showName
            ivContactEnd.visibility = if (showName.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        }
    }

    //保存紧急联系人
    private fun saveSosContact(contact: Contact) {
        // Whitespace is stripped before sending, so "12 34 56" becomes "123456"; a null number
        // becomes "".
        val number = contact.number?.replace("\\s+".toRegex(), "").orEmpty()
        showLoadingDialog()
        CustomCommandSender.sendCommandWithCallback(
            "设置紧急联系人",
            CommandFactory.createSettingSosContactCmd(number),
            object : RcspCommandCallback("设置紧急联系人") {
                override fun onCommandResponse(
                    device: BluetoothDevice?,
                    cmd: CommandBase<BaseParameter, CommonResponse>
                ) {
                    super.onCommandResponse(device, cmd)
                    // Only a device response updates the view model, and the stored contact is the
                    // one passed in, not the stripped number.
                    viewModel.selectedContact().value = contact
                    closeLoadingDialog()
                    // Clearing the selection notifies the adapter, which hides the confirm button
                    // again through updateTopbarVisibility.
                    clearSelectedContacts()
                }

                override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
                    super.onErrCode(device, error)
                    // On error the loading dialog closes, and the view model and selection stay
                    // unchanged.
                    closeLoadingDialog()
                }
            })
    }

    //清除紧急联系人
    private fun clearEmergencyContact(view: View) {
        // Sends a command with an empty number. saveSosContact with an empty Contact then sends
        // another with "" and, on response, stores the empty Contact, so the row shows nothing.
        CustomCommandSender.sendCommand("清除紧急联系人", CommandFactory.createSettingSosContactCmd(""))
        saveSosContact(Contact())
    }

    //初始化视图
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.includeTopbar.tvTopbarTitle.text = getString(R.string.text_sos_contact_set)
        binding.tvDesc.apply {
            val spannable = SpannableStringBuilder().apply {
                val tips = getString(R.string.sos_phone_tips)
                append(tips)
                val spans = arrayOf<Any>(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            widget.clearFocus()
                            showInputDialog()
                        }
                    },
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_primary))
                )
                // start is the length after the tips text, so both spans cover only the appended
                // create-contact text, up to the final length.
                val start = length
                append(getString(R.string.create_contact))
                spans.forEach { setSpan(it, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
            }
            // SpannedString keeps an immutable copy of the built text together with its spans.
            text = SpannedString(spannable)
            movementMethod = object : LinkMovementMethod() {
                override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent): Boolean {
                    val res = super.onTouchEvent(widget, buffer, event)
                    // Removing the selection on ACTION_UP keeps the tapped link from staying
                    // highlighted after the click.
                    if (event.action == MotionEvent.ACTION_UP) Selection.removeSelection(buffer)
                    return res
                }
            }
        }
        binding.vDivider.visibility = View.GONE
        binding.includeTopbar.tvTopbarRight.apply {
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_primary))
            setText(R.string.text_confirm)
        }
        // Runs before loadContacts, so the selectedContact observer and the row are in place
        // before any data arrives.
        setupSosContactLayout()
        // Only full and range-change notifications refresh the top bar; notifyItemChanged from
        // selection changes arrives as onItemRangeChanged.
        contactAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                android.util.Log.e("Lumen", "联系人列表数据变化")
                updateTopbarVisibility()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                android.util.Log.e("Lumen", "联系人列表数据变化 -- ItemRangeChanged")
                updateTopbarVisibility()
            }
        })
        contactAdapter.setOnItemClickListener { adapter, view, position ->
            handleContactItemClick(adapter, view, position)
        }
        // Loaded last, after the observer and the click listener are registered, so the first data
        // change already updates the top bar.
        viewModel.loadContacts()
    }

    /**
     * Each read returns a new listener that forwards to onConfirmClick.
     */
    override val confirmClickListener: View.OnClickListener
        get() = View.OnClickListener { view ->
            onConfirmClick(view)
        }

    override fun selectAll() {}
    override fun setTitle(text: String) {}

    override fun applyFilter(list: List<Contact>?) {
        viewModel.filterContacts(list)
    }

    fun onConfirmClick(view: View) {
        // Takes the first selected contact item; handleContactItemClick clears the others before
        // it selects one.
        val selected = contactAdapter.data.firstOrNull {
            it.type == 1 && it.contact.isSelect
        }

        if (selected == null) {
            // With nothing selected, a toast asks for a selection and no command is sent.
            ToastHelper.showToast(requireContext(), R.string.text_please_select_contact)
            return
        }

        saveSosContact(selected.contact)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dialogs are closed along with the view, so no loading or input dialog outlives it.
        closeLoadingDialog()
        closeInputDialog()
    }
}
