package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of layout_login_agreement.xml: the agreement check box and its text. */
public final class LayoutLoginAgreementBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CheckBox cbAgreement;
    public final TextView agreeText;

    private LayoutLoginAgreementBinding(LinearLayout rootView, CheckBox cbAgreement, TextView agreeText) {
        this.rootView = rootView;
        this.cbAgreement = cbAgreement;
        this.agreeText = agreeText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutLoginAgreementBinding bind(View rootView) {
        return new LayoutLoginAgreementBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.cb_agreement), rootView.findViewById(R.id.agree_text));
    }
}
