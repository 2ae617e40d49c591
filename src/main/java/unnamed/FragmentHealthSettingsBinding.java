package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_health_settings.xml: the title bar, the settings list and the device settings row. */
public final class FragmentHealthSettingsBinding implements ViewBinding {
    /** The title bar: its back button and title. */
    public static final class Toolbar {
        public final View backButton;
        public final TextView title;

        Toolbar(View root) {
            backButton = root.findViewById(R.id.health_settings_back);
            title = root.findViewById(R.id.health_settings_title);
        }
    }

    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final View deviceSettings;

    private FragmentHealthSettingsBinding(LinearLayout root) {
        rootView = root;
        toolbar = new Toolbar(root);
        recyclerView = root.findViewById(R.id.health_settings_list);
        deviceSettings = root.findViewById(R.id.health_settings_device);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHealthSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_health_settings, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentHealthSettingsBinding((LinearLayout) root);
    }
}
