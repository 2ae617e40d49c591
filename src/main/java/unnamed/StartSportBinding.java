package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of fragment_start_sport.xml, under the field names StartSportFragment reads. */
public final class StartSportBinding implements ViewBinding {
    private final LinearLayout rootView;
    /** Start button. */
    public final View c;
    /** The records button. */
    public final View d;
    /** Sport name. */
    public final TextView h;
    /** Description under the total. */
    public final TextView i;
    /** Total distance. */
    public final TextView j;
    /** Sport icon. */
    public final ImageView k;
    /** Distance unit. */
    public final TextView m;
    /** The user's avatar. */
    public final ImageView n;

    private StartSportBinding(View root) {
        rootView = (LinearLayout) root;
        c = root.findViewById(R.id.start_sport_start);
        d = root.findViewById(R.id.start_sport_records);
        h = root.findViewById(R.id.start_sport_name);
        i = root.findViewById(R.id.start_sport_desc);
        j = root.findViewById(R.id.start_sport_distance);
        k = root.findViewById(R.id.start_sport_icon);
        m = root.findViewById(R.id.start_sport_unit);
        n = root.findViewById(R.id.start_sport_avatar);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static StartSportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_start_sport, parent, false);
        if (attachToParent) parent.addView(root);
        return new StartSportBinding(root);
    }
}
