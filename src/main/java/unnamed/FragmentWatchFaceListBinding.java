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

/** View binding of fragment_watch_face_list.xml: the views the face warehouse page reads. */
public final class FragmentWatchFaceListBinding implements ViewBinding {
    /** The page's top bar. */
    public static final class Topbar {
        public final TextView tvTopbarTitle;
        public final ImageView ivTopbarLeft;
        public final TextView tvTopbarRight;

        Topbar(View root) {
            tvTopbarTitle = root.findViewById(R.id.tv_topbar_title);
            ivTopbarLeft = root.findViewById(R.id.iv_topbar_left);
            tvTopbarRight = root.findViewById(R.id.tv_topbar_right);
        }
    }

    private final LinearLayout rootView;
    public final Topbar topbar;
    public final TabLayout tabLayout;
    public final TextView tvFreeSpace;
    public final ViewPager2 viewPager;

    private FragmentWatchFaceListBinding(View root) {
        rootView = (LinearLayout) root;
        topbar = new Topbar(root.findViewById(R.id.face_topbar));
        tabLayout = root.findViewById(R.id.face_tab_layout);
        tvFreeSpace = root.findViewById(R.id.tv_free_space);
        viewPager = root.findViewById(R.id.face_view_pager);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentWatchFaceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_watch_face_list, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentWatchFaceListBinding(root);
    }
}
