package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_user_info.xml: the views UserInfoFragment reads. */
public final class UserInfoBinding implements ViewBinding {
    /** The included title bar (layout_user_info_title). */
    public static final class TitleBar {
        public final TextView backBtn;
        public final TextView titleTv;
        public final TextView rightTv;

        TitleBar(View root) {
            backBtn = root.findViewById(R.id.btn_title_back);
            titleTv = root.findViewById(R.id.tv_title);
            rightTv = root.findViewById(R.id.tv_title_right);
        }
    }

    private final LinearLayout rootView;
    public final TitleBar titleBar;
    public final RecyclerView recyclerView;
    public final Button submitBtn;

    private UserInfoBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root.findViewById(R.id.user_info_title_bar));
        recyclerView = root.findViewById(R.id.rv_user_info);
        submitBtn = root.findViewById(R.id.btn_user_info_submit);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static UserInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static UserInfoBinding bind(View root) {
        return new UserInfoBinding(root);
    }
}
