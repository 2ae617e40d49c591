package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of installed_watch_face.xml: the views the Installed tab reads. */
public final class InstalledWatchFaceBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView countText;
    public final RecyclerView recyclerView;

    private InstalledWatchFaceBinding(View root) {
        rootView = (LinearLayout) root;
        countText = root.findViewById(R.id.tv_selected_count);
        recyclerView = root.findViewById(R.id.rv_installed_faces);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static InstalledWatchFaceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.installed_watch_face, parent, false);
        if (attachToParent) parent.addView(root);
        return new InstalledWatchFaceBinding(root);
    }
}
