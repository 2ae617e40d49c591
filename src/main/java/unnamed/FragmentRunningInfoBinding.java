package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of fragment_running_info.xml: the live panel RunningInfoFragment fills. */
public final class FragmentRunningInfoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvDistance;
    public final TextView tvDistanceUnit;
    public final TextView tvSpeed;
    public final TextView tvKcal;
    public final TextView tvTime;
    public final View moreView;
    public final View secondaryView;

    private FragmentRunningInfoBinding(View root) {
        rootView = (LinearLayout) root;
        tvDistance = root.findViewById(R.id.running_info_distance);
        tvDistanceUnit = root.findViewById(R.id.running_info_distance_unit);
        tvSpeed = root.findViewById(R.id.running_info_speed);
        tvKcal = root.findViewById(R.id.running_info_kcal);
        tvTime = root.findViewById(R.id.running_info_time);
        moreView = root.findViewById(R.id.running_info_more);
        secondaryView = root.findViewById(R.id.running_info_secondary);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRunningInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_running_info, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentRunningInfoBinding(root);
    }
}
