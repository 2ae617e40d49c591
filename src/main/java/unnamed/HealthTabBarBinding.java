package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

/** View binding of layout_health_tab_bar.xml: the health detail pages' title and tabs. */
public final class HealthTabBarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView backTv;
    public final TextView titleTv;
    public final TabLayout tabLayout;

    private HealthTabBarBinding(View root) {
        rootView = (LinearLayout) root;
        backTv = root.findViewById(R.id.tv_page_back);
        titleTv = root.findViewById(R.id.tv_page_title);
        tabLayout = root.findViewById(R.id.health_tab_layout);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static HealthTabBarBinding bind(View root) {
        return new HealthTabBarBinding(root);
    }
}
