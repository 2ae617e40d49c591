/*
 * Creates each dialog as a CompatDialog with the fragment's theme, and in setupDialog applies the
 * style's window flags and title feature to it directly, leaving other dialog types to
 * DialogFragment.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public class CompatDialogFragment extends DialogFragment {
    public CompatDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CompatDialog(getContext(), getTheme());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (dialog instanceof CompatDialog) {
            CompatDialog cd = (CompatDialog) dialog;
            // STYLE_NO_INPUT, STYLE_NO_FRAME and STYLE_NO_TITLE all end by requesting no title;
            // any other style, such as normal, leaves the dialog unchanged.
            switch (style) {
                case STYLE_NO_INPUT:
                    dialog.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // falls through: an input-less dialog also has no title
                case STYLE_NO_FRAME:
                case STYLE_NO_TITLE:
                    cd.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // Returning here skips the base setupDialog for a CompatDialog.
            return;
        }
        super.setupDialog(dialog, style);
    }

    public CompatDialogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }
}
