package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of fragment_logout.xml: the views LogoutFragment reads. */
public final class FragmentLogoutBinding implements ViewBinding {
    /** The included title bar (layout_user_info_title). */
    public static final class TopBar {
        public final TextView backButton;
        public final TextView titleText;

        TopBar(View root) {
            backButton = root.findViewById(R.id.btn_title_back);
            titleText = root.findViewById(R.id.tv_title);
        }
    }

    /** An included row (item_account_row). */
    public static final class Row {
        public final View root;
        public final TextView labelText;

        Row(View root) {
            this.root = root;
            labelText = root.findViewById(R.id.tv_row_label);
        }
    }

    private final LinearLayout rootView;
    public final TopBar topBar;
    public final Row itemAccountDetail;
    public final Row itemExitLogin;
    public final Button deleteAccountButton;

    private FragmentLogoutBinding(View root) {
        rootView = (LinearLayout) root;
        topBar = new TopBar(root.findViewById(R.id.logout_top_bar));
        itemAccountDetail = new Row(root.findViewById(R.id.item_account_detail));
        itemExitLogin = new Row(root.findViewById(R.id.item_exit_login));
        deleteAccountButton = root.findViewById(R.id.btn_delete_account);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentLogoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_logout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentLogoutBinding bind(View root) {
        return new FragmentLogoutBinding(root);
    }
}
