package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ui.newwear.debug.bottom.MyBottomNavView;

/** View binding of activity_main.xml: the views the home shell (BaseTabActivity) reads. */
public final class MainBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ViewPager2 viewPager;
    public final MyBottomNavView bottomNavigation;
    public final ImageView aiRepoEntry;

    private MainBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        this.viewPager = rootView.findViewById(R.id.view_pager);
        this.bottomNavigation = rootView.findViewById(R.id.bottom_navigation);
        this.aiRepoEntry = rootView.findViewById(R.id.ai_repo_entry);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static MainBinding bind(View rootView) {
        return new MainBinding(rootView);
    }
}
