/*
 * Shows an upgrade notice as a dialog fragment pinned to the bottom of the screen. A serializable
 * Builder supplies its title, body, install-button text and whether the market button appears.
 * Builder.create stores the builder in mBuilder and in the arguments bundle, so onViewCreated can
 * restore it after recreation before calling updateView. The three buttons forward clicks to an
 * optional OnDialogClickListener. Whether a listener is present when the view is created decides
 * if the dialog can be dismissed.
 */
package com.jieli.healthaide.ui.widget.upgrade_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import java.io.Serializable
import unnamed.BaseDialogFragment
import unnamed.BundleHelper
import unnamed.Colors
import unnamed.ContextResources
import unnamed.Layouts
import unnamed.ResourceIds

class UpgradeApkDescDialog : BaseDialogFragment() {

    companion object {
        const val KEY_DIALOG_PARAM = "dialog_param"
    }

    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView
    private lateinit var cancelTv: TextView
    private lateinit var marketTv: TextView
    private lateinit var downloadTv: TextView
    @JvmField var onClickListener: OnDialogClickListener? = null
    fun setOnClickListener(listener: OnDialogClickListener?) { onClickListener = listener }
    /**
     * True once the fragment is attached and not in the middle of being removed.
     */
    val isShow: Boolean get() = isAdded && !isRemoving
    var mBuilder: Builder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The click handlers read onClickListener only when a click happens, so a listener set
        // after the view exists still receives clicks.
        return inflater.inflate(Layouts.dialogUpgradeApkDesc, container, false).also {
            titleTv = it.findViewById(ResourceIds.upgradeTitle)
            contentTv = it.findViewById(ResourceIds.upgradeContent)
            cancelTv = it.findViewById(ResourceIds.upgradeCancel)
            marketTv = it.findViewById(ResourceIds.upgradeMarket)
            downloadTv = it.findViewById(ResourceIds.upgradeDownload)
            cancelTv.setOnClickListener { onClickListener?.onCancelClick() }
            marketTv.setOnClickListener { onClickListener?.onMarketClick() }
            downloadTv.setOnClickListener { onClickListener?.onDownloadClick() }
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let { window ->
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.dimAmount = 0.5f
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.width = getScreenWidth()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            val color = ContextResources.getColor(requireContext(), Colors.dialogBackground)
            window.setBackgroundDrawable(ColorDrawable(color))
            window.decorView.rootView.setBackgroundColor(Color.TRANSPARENT) // clear background
            window.attributes = lp
            // The back key and outside touches cannot close the dialog while it has a listener; one
            // recreated without it can be closed.
            isCancelable = onClickListener == null
            // When the arguments hold a builder, it replaces mBuilder, so a dialog recreated by
            // the system still gets its text. If no builder can be read, mBuilder keeps whatever
            // create set.
            arguments?.let {
                BundleHelper.getSerializable(it, KEY_DIALOG_PARAM, Builder::class.java)?.let { builder ->
                    mBuilder = builder
                }
            }
            updateView(mBuilder)
        }
    }

    fun updateView(builder: Builder?) {
        // Returns without effect when there is no builder or the fragment is not added; the text
        // views are assigned only in onCreateView.
        if (builder == null || isDetached || !isAdded) return
        titleTv.text = builder.title
        contentTv.text = builder.content
        // An empty installBtnText keeps the layout's own download label. For example, "" leaves
        // the default, while "Install" replaces it.
        builder.installBtnText.apply {
            if (length > 0) {
                downloadTv.text = builder.installBtnText
            }
        }
        // GONE rather than INVISIBLE, so the hidden market button takes no space in the layout.
        marketTv.visibility = if (builder.publishedToMarket) View.VISIBLE else View.GONE
    }

    /**
     * Serializable so the whole builder can be put into the fragment's arguments bundle. Its
     * fields start as empty strings and false.
     */
    class Builder : Serializable {
        @JvmField var title = ""
        @JvmField var content = ""
        @JvmField var publishedToMarket = false
        @JvmField var installBtnText = ""

        fun setTitle(title: String) = apply { this.title = title }
        fun setContent(content: String) = apply { this.content = content }
        fun setPublishedToMarket(published: Boolean) = apply { publishedToMarket = published }
        fun setInstallBtnText(text: String) = apply { installBtnText = text }

        /**
         * The builder is kept both directly in mBuilder and as a serialized argument under
         * KEY_DIALOG_PARAM.
         */
        fun create(): UpgradeApkDescDialog {
            val dialog = UpgradeApkDescDialog()
            dialog.mBuilder = this
            val args = Bundle()
            args.putSerializable(UpgradeApkDescDialog.KEY_DIALOG_PARAM, this)
            dialog.arguments = args
            return dialog
        }
    }

    interface OnDialogClickListener {
        fun onCancelClick()
        fun onDownloadClick()
        fun onMarketClick()
    }
}
