package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jieli.healthaide.ui.widget.CalenderSelectorView;

/** View binding of fragment_chart.xml: the blood-pressure chart's time selector and analysis rows. */
public final class FragmentChartBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CalenderSelectorView timeSelector;
    public final RecyclerView rvBloodPressureDataAnalysis;

    private FragmentChartBinding(View root) {
        rootView = (LinearLayout) root;
        timeSelector = root.findViewById(R.id.timeSelector);
        rvBloodPressureDataAnalysis = root.findViewById(R.id.rvBloodPressureDataAnalysis);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentChartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_chart, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentChartBinding(root);
    }
}
