// Stand-in for the QR-scan library's action menu (com.mlkit.qrcode, not served): a row of close,
// album and play/pause buttons that report to its listener, and a scanning indicator.
package com.mlkit.qrcode.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class ScanActionMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface OnScanActionMenuListener {
        fun onCloseClick()
        fun onAlbumClick()
        fun onPlayPauseClick()
    }

    private var listener: OnScanActionMenuListener? = null
    val closeButton = button("×") { listener?.onCloseClick() }
    val albumButton = button("Album") { listener?.onAlbumClick() }
    val playPauseButton = button("▶") { listener?.onPlayPauseClick() }
    var isScanningShown = false
        private set

    fun setOnScanActionMenuListener(listener: OnScanActionMenuListener?) {
        this.listener = listener
    }

    /** The menu's title comes from the scan configuration. */
    fun setup(config: Any?, extra: Any?) {
    }

    fun showScanning() {
        isScanningShown = true
        playPauseButton.text = "Ⅱ"
    }

    fun hideScanning() {
        isScanningShown = false
        playPauseButton.text = "▶"
    }

    private fun button(text: String, click: () -> Unit) = TextView(context).also {
        it.text = text
        // White, to show on the scan page's black background.
        it.setTextColor(android.graphics.Color.WHITE)
        it.setPadding(24, 24, 24, 24)
        it.setOnClickListener { click() }
        addView(it)
    }
}

/** Stand-in for the library's viewfinder frame drawn over the camera preview. */
class ViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var scanConfig: Any? = null
        private set

    fun setScanConfig(config: Any?) {
        scanConfig = config
    }
}
