package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/** View binding of fragment_home_tabs.xml: the views HomeTabsFragment reads. */
public final class HomeTabsBinding implements ViewBinding {
    /** The header row: title and its two buttons. */
    public static final class Header {
        public final ImageView backButton;
        public final TextView titleView;
        public final ImageView settingsButton;

        Header(View root) {
            backButton = root.findViewById(R.id.home_tabs_back);
            titleView = root.findViewById(R.id.home_tabs_title);
            settingsButton = root.findViewById(R.id.home_tabs_settings);
        }
    }

    private final LinearLayout rootView;
    public final Header header;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private HomeTabsBinding(View root) {
        rootView = (LinearLayout) root;
        header = new Header(root.findViewById(R.id.home_tabs_header));
        tabLayout = root.findViewById(R.id.home_tabs_tab_layout);
        viewPager = root.findViewById(R.id.home_tabs_view_pager);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static HomeTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home_tabs, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static HomeTabsBinding bind(View root) {
        return new HomeTabsBinding(root);
    }
}
