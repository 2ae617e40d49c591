package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_settings.xml: the views SettingsFragment reads. */
public final class FragmentSettingsBinding implements ViewBinding {
    /** The included title bar (layout_user_info_title). */
    public static final class TitleBar {
        public final TextView titleView;
        public final View backButton;

        TitleBar(View root) {
            titleView = root.findViewById(R.id.tv_title);
            backButton = root.findViewById(R.id.btn_title_back);
        }
    }

    private final LinearLayout rootView;
    public final TitleBar titleBar;
    public final RecyclerView recyclerView;

    private FragmentSettingsBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root.findViewById(R.id.settings_title_bar));
        recyclerView = root.findViewById(R.id.rv_settings);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentSettingsBinding bind(View root) {
        return new FragmentSettingsBinding(root);
    }
}
