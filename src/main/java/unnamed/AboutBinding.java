package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of fragment_about.xml: the views AboutFragment reads. */
public final class AboutBinding implements ViewBinding {
    /** The included top bar (layout_user_info_title). */
    public static final class TopBar {
        public final TextView tvTitle;
        public final View btnBack;

        TopBar(View root) {
            tvTitle = root.findViewById(R.id.tv_title);
            btnBack = root.findViewById(R.id.btn_title_back);
        }
    }

    private final LinearLayout rootView;
    public final TopBar viewTopBar;
    public final TextView tvVersion;
    public final View viewCheckUpdate;
    public final TextView tvAppUpdate;
    public final TextView tvUserAgreement;
    public final TextView tvPrivacyPolicy;
    public final View viewBrandInfo;
    public final TextView tvBrandInfo;

    private AboutBinding(View root) {
        rootView = (LinearLayout) root;
        viewTopBar = new TopBar(root.findViewById(R.id.about_top_bar));
        tvVersion = root.findViewById(R.id.tv_version);
        viewCheckUpdate = root.findViewById(R.id.view_check_update);
        tvAppUpdate = root.findViewById(R.id.tv_app_update);
        tvUserAgreement = root.findViewById(R.id.tv_user_agreement);
        tvPrivacyPolicy = root.findViewById(R.id.tv_privacy_policy);
        viewBrandInfo = root.findViewById(R.id.view_brand_info);
        tvBrandInfo = root.findViewById(R.id.tv_brand_info);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AboutBinding bind(View root) {
        return new AboutBinding(root);
    }
}
