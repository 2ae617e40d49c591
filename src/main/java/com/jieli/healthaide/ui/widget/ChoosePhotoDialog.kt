package com.jieli.healthaide.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import unnamed.R

/**
 * The bottom choice of where a picture comes from: the album, the camera, or cancel. The wallet's
 * QR-code page and the watch faces' DIY page use it.
 */
class ChoosePhotoDialog : DialogFragment() {

    interface OnChoosePhotoListener {
        fun onCancel()
        fun onSelectFromAlbum()
        fun onTakePhoto()
    }

    private var listener: OnChoosePhotoListener? = null

    val isShow: Boolean get() = dialog?.isShowing == true

    fun setOnChoosePhotoListener(listener: OnChoosePhotoListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_choose_photo, container, false)
        view.findViewById<View>(R.id.tv_choose_album).setOnClickListener { listener?.onSelectFromAlbum() }
        view.findViewById<View>(R.id.tv_choose_camera).setOnClickListener { listener?.onTakePhoto() }
        view.findViewById<View>(R.id.tv_choose_cancel).setOnClickListener { listener?.onCancel() }
        return view
    }
}
