package com.jieli.jl_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jieli.jl_dialog.interfaces.OnViewClickListener;

/**
 * Stand-in for the JieLi dialog library's tip dialog (not served): a title, a message and one
 * right-hand button whose listener gets the button and this dialog. Width and colours are kept only.
 */
public class Jl_Dialog extends DialogFragment {
    private String title;
    private String content;
    private String rightText;
    private OnViewClickListener rightClickListener;

    public static Builder builder() {
        return new Builder();
    }

    private boolean showing;

    /** Shown, or on its way since show(). */
    public boolean isShow() {
        return showing;
    }

    @Override
    public void show(@NonNull androidx.fragment.app.FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(rightText, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (rightClickListener != null) rightClickListener.onClick(v, this);
        }));
        return dialog;
    }

    public static class Builder {
        private final Jl_Dialog dialog = new Jl_Dialog();

        public Builder width(float ratio) { return this; }
        public Builder cancel(boolean cancelable) { dialog.setCancelable(cancelable); return this; }
        public Builder title(String title) { dialog.title = title; return this; }
        public Builder content(String content) { dialog.content = content; return this; }
        public Builder contentColor(int color) { return this; }
        public Builder right(String text) { dialog.rightText = text; return this; }
        public Builder rightColor(int color) { return this; }
        public Builder rightClickListener(OnViewClickListener listener) { dialog.rightClickListener = listener; return this; }
        public Jl_Dialog build() { return dialog; }
    }
}
