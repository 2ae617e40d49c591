package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jieli.healthaide.ui.widget.CalenderSelectorView;

/** View binding of fragment_blood_oxygen_data.xml: the time selector and the analysis rows. */
public final class BloodOxygenDataBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CalenderSelectorView timeSelectView;
    public final RecyclerView rvBloodOxygenDataAnalysis;

    private BloodOxygenDataBinding(View root) {
        rootView = (LinearLayout) root;
        timeSelectView = root.findViewById(R.id.timeSelectView);
        rvBloodOxygenDataAnalysis = root.findViewById(R.id.rvBloodOxygenDataAnalysis);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BloodOxygenDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_blood_oxygen_data, parent, false);
        if (attachToParent) parent.addView(root);
        return new BloodOxygenDataBinding(root);
    }
}
