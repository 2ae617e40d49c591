package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_health.xml: the navigation host of the health settings (nav_health_options). */
public final class FragmentHealthBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FragmentContainerView containerLayout;

    private FragmentHealthBinding(FrameLayout root) {
        rootView = root;
        containerLayout = root.findViewById(R.id.health_nav_container);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentHealthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_health, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentHealthBinding((FrameLayout) root);
    }
}
