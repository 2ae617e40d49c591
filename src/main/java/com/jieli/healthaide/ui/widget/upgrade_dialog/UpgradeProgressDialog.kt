package com.jieli.healthaide.ui.widget.upgrade_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import unnamed.BaseDialogFragment
import unnamed.R

/** The APK download's progress: its text, the bar, a tip and a warning (AboutFragment). */
class UpgradeProgressDialog : BaseDialogFragment() {
    var builder = Builder()
    val isShow: Boolean get() = isAdded && !isRemoving

    private var progressTv: TextView? = null
    private var progressBar: ProgressBar? = null
    private var tipsTv: TextView? = null
    private var warningTv: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_upgrade_progress, container, false).also {
            progressTv = it.findViewById(R.id.upgrade_progress_text)
            progressBar = it.findViewById(R.id.upgrade_progress_bar)
            tipsTv = it.findViewById(R.id.upgrade_progress_tips)
            warningTv = it.findViewById(R.id.upgrade_progress_warning)
            isCancelable = false
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setLayout((screenWidth * builder.width).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        updateView(builder)
    }

    fun updateView(builder: Builder) {
        this.builder = builder
        progressTv?.text = builder.progressText
        progressBar?.progress = builder.progress.toInt()
        tipsTv?.text = builder.tips
        warningTv?.text = builder.warning
    }

    class Builder {
        @JvmField var width = 1f
        @JvmField var progressText = ""
        @JvmField var progress = 0f
        @JvmField var tips = ""
        @JvmField var warning = ""

        fun setWidth(width: Float) = apply { this.width = width }
        fun setProgressText(text: String) = apply { progressText = text }
        fun setProgress(progress: Float) = apply { this.progress = progress }
        fun setTips(tips: String) = apply { this.tips = tips }
        fun setWarning(warning: String) = apply { this.warning = warning }
        fun create() = UpgradeProgressDialog().also { it.builder = this }
    }
}

/** The release-notes dialog under the name AboutFragment tags it with. */
typealias UpgradeDescDialog = UpgradeApkDescDialog
