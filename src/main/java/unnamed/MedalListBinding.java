package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_medal_list.xml: the views MedalListFragment reads. */
public final class MedalListBinding implements ViewBinding {
    /** The included top bar (layout_medal_top_bar). */
    public static final class Toolbar {
        public final TextView topBarTitle;
        public final TextView topBarLeft;

        Toolbar(View root) {
            topBarTitle = root.findViewById(R.id.top_bar_title);
            topBarLeft = root.findViewById(R.id.top_bar_left);
        }
    }

    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView medalList;

    private MedalListBinding(View root) {
        rootView = (LinearLayout) root;
        toolbar = new Toolbar(root.findViewById(R.id.medal_toolbar));
        medalList = root.findViewById(R.id.medal_list);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MedalListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_medal_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static MedalListBinding bind(View root) {
        return new MedalListBinding(root);
    }
}
