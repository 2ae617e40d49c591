package com.jieli.jl_dialog.interfaces;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/** Stand-in for the JieLi dialog library's click callback: the clicked view and its dialog. */
public interface OnViewClickListener {
    void onClick(View view, DialogFragment dialog);
}
