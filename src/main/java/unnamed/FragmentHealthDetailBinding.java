package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * View binding of fragment_health_detail.xml: the tab bar over the pager. The tab hosts name the
 * same views differently (tab bar: includeTabBar, tabs, tabLayoutBinding; pager: vpHealthDetail,
 * viewPager; content: container, contentLayout).
 */
public final class FragmentHealthDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final HealthTabBarBinding includeTabBar;
    public final HealthTabBarBinding tabs;
    public final HealthTabBarBinding tabLayoutBinding;
    public final ViewPager2 vpHealthDetail;
    public final ViewPager2 viewPager;
    public final LinearLayout container;
    public final LinearLayout contentLayout;

    private FragmentHealthDetailBinding(View root) {
        rootView = (LinearLayout) root;
        includeTabBar = HealthTabBarBinding.bind(root.findViewById(R.id.health_tab_bar));
        tabs = includeTabBar;
        tabLayoutBinding = includeTabBar;
        vpHealthDetail = root.findViewById(R.id.vp_health_detail);
        viewPager = vpHealthDetail;
        container = rootView;
        contentLayout = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHealthDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_health_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentHealthDetailBinding(root);
    }
}
