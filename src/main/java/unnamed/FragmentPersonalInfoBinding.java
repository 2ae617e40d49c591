package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_personal_info.xml: the views PersonalInfoFragment reads. */
public final class FragmentPersonalInfoBinding implements ViewBinding {
    /** The included title bar (layout_user_info_title). */
    public static final class TopBar {
        public final TextView backButton;
        public final TextView titleText;

        TopBar(View root) {
            backButton = root.findViewById(R.id.btn_title_back);
            titleText = root.findViewById(R.id.tv_title);
        }
    }

    private final LinearLayout rootView;
    public final TopBar topBar;
    public final RecyclerView recyclerView;

    private FragmentPersonalInfoBinding(View root) {
        rootView = (LinearLayout) root;
        topBar = new TopBar(root.findViewById(R.id.personal_info_top_bar));
        recyclerView = root.findViewById(R.id.rv_personal_info);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentPersonalInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_personal_info, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentPersonalInfoBinding(root);
    }
}
