package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jieli.healthaide.ui.widget.CalenderSelectorView;

/** View binding of fragment_motion_chart.xml: the time selector over the chart and the analysis list. */
public final class FragmentMotionChartBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CalenderSelectorView timeSelectView;
    public final RecyclerView rvStepDataAnalysis;

    private FragmentMotionChartBinding(LinearLayout root) {
        rootView = root;
        timeSelectView = root.findViewById(R.id.time_select_view);
        rvStepDataAnalysis = root.findViewById(R.id.rv_step_data_analysis);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentMotionChartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_motion_chart, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentMotionChartBinding((LinearLayout) root);
    }
}
