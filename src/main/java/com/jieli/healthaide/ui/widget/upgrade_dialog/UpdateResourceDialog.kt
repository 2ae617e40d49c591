package com.jieli.healthaide.ui.widget.upgrade_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import unnamed.BaseDialogFragment
import unnamed.R

/** The progress of a resource upgrade: which file of how many, its name and its progress (MiviRaUpgradeFragment). */
class UpdateResourceDialog : BaseDialogFragment() {
    var builder = Builder()
    val isShow: Boolean get() = isAdded && !isRemoving
    private var titleTv: TextView? = null
    private var nameTv: TextView? = null
    private var bar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ota_resource, container, false).also {
            titleTv = it.findViewById(R.id.ota_resource_title)
            nameTv = it.findViewById(R.id.ota_resource_name)
            bar = it.findViewById(R.id.ota_resource_bar)
            isCancelable = false
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateView(builder)
    }

    fun updateView(builder: Builder) {
        this.builder = builder
        titleTv?.text = builder.title
        nameTv?.text = builder.name
        bar?.progress = builder.progress.toInt()
    }

    class Builder {
        var title = ""
        var name = ""
        var progress = 0f

        fun setTitle(title: String) = apply { this.title = title }
        fun setName(name: String) = apply { this.name = name }
        fun setProgress(progress: Float) = apply { this.progress = progress }
        fun create() = UpdateResourceDialog().also { it.builder = this }
    }
}
