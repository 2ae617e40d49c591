package com.jieli.healthaide.ui.widget.upgrade_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import unnamed.BaseDialogFragment
import unnamed.R

/** The firmware upgrade's offer: the new version's title and notes, later / upgrade now (BaseOtaFragment). */
class UpgradeDescDialog : BaseDialogFragment() {
    var builder = Builder()
    val isShow: Boolean get() = isAdded && !isRemoving
    private var listener: OnUpgradeDescListener? = null
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var leftTv: TextView? = null
    private var rightTv: TextView? = null

    interface OnUpgradeDescListener {
        fun onLeftClick()
        fun onRightClick()
    }

    fun setOnUpgradeDescListener(listener: OnUpgradeDescListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ota_upgrade_desc, container, false).also {
            titleTv = it.findViewById(R.id.ota_desc_title)
            contentTv = it.findViewById(R.id.ota_desc_content)
            leftTv = it.findViewById<TextView>(R.id.ota_desc_left).apply { setOnClickListener { listener?.onLeftClick() } }
            rightTv = it.findViewById<TextView>(R.id.ota_desc_right).apply { setOnClickListener { listener?.onRightClick() } }
            isCancelable = false
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        updateView(builder)
    }

    fun updateView(builder: Builder) {
        this.builder = builder
        titleTv?.text = builder.title
        contentTv?.text = builder.content
        leftTv?.text = builder.leftText
        rightTv?.text = builder.rightText
    }

    class Builder {
        var title = ""
        var content = ""
        var leftText = ""
        var rightText = ""

        fun setTitle(title: String) = apply { this.title = title }
        fun setContent(content: String) = apply { this.content = content }
        fun setLeftText(text: String) = apply { leftText = text }
        fun setRightText(text: String) = apply { rightText = text }
        fun create() = UpgradeDescDialog().also { it.builder = this }
    }
}
