package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of fragment_login.xml: the views LoginFragment reads. */
public final class LoginBinding implements ViewBinding {
    private final ScrollView rootView;
    public final TextInputLayout tilUsername;
    public final TextInputEditText etUsername;
    public final TextInputLayout tilPassword;
    public final TextInputEditText etPassword;
    public final LayoutLoginAgreementBinding layoutAgreement;
    public final Button btnLogin;
    public final TextView btnRegister;
    public final TextView tvSwitchPage;
    public final TextView tvService;
    public final TextView tvForgotPassword;

    private LoginBinding(View rootView) {
        this.rootView = (ScrollView) rootView;
        this.tilUsername = rootView.findViewById(R.id.til_username);
        this.etUsername = rootView.findViewById(R.id.et_username);
        this.tilPassword = rootView.findViewById(R.id.til_password);
        this.etPassword = rootView.findViewById(R.id.et_password);
        this.layoutAgreement = LayoutLoginAgreementBinding.bind(rootView.findViewById(R.id.layout_agreement));
        this.btnLogin = rootView.findViewById(R.id.btn_login);
        this.btnRegister = rootView.findViewById(R.id.btn_register);
        this.tvSwitchPage = rootView.findViewById(R.id.tv_switch_page);
        this.tvService = rootView.findViewById(R.id.tv_service);
        this.tvForgotPassword = rootView.findViewById(R.id.tv_forgot_password);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static LoginBinding bind(View rootView) {
        return new LoginBinding(rootView);
    }
}
