package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of fragment_register.xml: the views RegisterFragment reads. */
public final class FragmentRegisterBinding implements ViewBinding {
    /** The included title bar. */
    public static final class Toolbar {
        public final TextView titleView;
        public final View backButton;

        Toolbar(View root) {
            titleView = root.findViewById(R.id.tv_page_title);
            backButton = root.findViewById(R.id.tv_page_back);
        }
    }

    /** The included agreement row. */
    public static final class Agreement {
        public final CheckBox agreeCheckBox;
        public final TextView agreeText;

        Agreement(View root) {
            agreeCheckBox = root.findViewById(R.id.cb_agreement);
            agreeText = root.findViewById(R.id.agree_text);
        }
    }

    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final Agreement agreement;
    public final TextView countryCodeView;
    public final EditText phoneEdit;
    public final View clearPhoneButton;
    public final EditText codeEdit;
    public final Button sendSmsButton;
    public final EditText passwordEdit;
    public final View clearPasswordButton;
    public final Button registerButton;

    private FragmentRegisterBinding(View root) {
        rootView = (LinearLayout) root;
        toolbar = new Toolbar(root.findViewById(R.id.toolbar));
        agreement = new Agreement(root.findViewById(R.id.register_agreement));
        countryCodeView = root.findViewById(R.id.tv_country_code);
        phoneEdit = root.findViewById(R.id.et_register_phone);
        clearPhoneButton = root.findViewById(R.id.btn_clear_phone);
        codeEdit = root.findViewById(R.id.et_register_code);
        sendSmsButton = root.findViewById(R.id.btn_register_send_sms);
        passwordEdit = root.findViewById(R.id.et_register_password);
        clearPasswordButton = root.findViewById(R.id.btn_clear_password);
        registerButton = root.findViewById(R.id.btn_register);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRegisterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_register, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentRegisterBinding bind(View root) {
        return new FragmentRegisterBinding(root);
    }
}
