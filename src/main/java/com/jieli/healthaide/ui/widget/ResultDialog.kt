package com.jieli.healthaide.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import unnamed.BaseDialogFragment
import unnamed.R

/** A result: a picture, its text and one button, which hands the result code to the listener (BaseOtaFragment). */
class ResultDialog : BaseDialogFragment() {
    private var builder = Builder()
    private var listener: ((Int) -> Unit)? = null
    val isShow: Boolean get() = isAdded && !isRemoving

    fun setOnResultListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ota_result, container, false).also {
            it.findViewById<ImageView>(R.id.ota_result_img).setImageResource(builder.imgId)
            it.findViewById<TextView>(R.id.ota_result_text).text = builder.result
            it.findViewById<TextView>(R.id.ota_result_btn).apply {
                text = builder.btnText
                setOnClickListener { listener?.invoke(builder.resultCode) }
            }
            isCancelable = builder.cancel
        }

    class Builder {
        var cancel = true
        var resultCode = 0
        var imgId = 0
        var result = ""
        var btnText = ""

        fun setCancel(cancel: Boolean) = apply { this.cancel = cancel }
        fun setResultCode(code: Int) = apply { resultCode = code }
        fun setImgId(id: Int) = apply { imgId = id }
        fun setResult(result: String) = apply { this.result = result }
        fun setBtnText(text: String) = apply { btnText = text }
        fun create() = ResultDialog().also { it.builder = this }
    }
}
