package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

/** View binding of fragment_health_pressure.xml: the stress page's title bar, switch and ranges. */
public final class HealthPressureBinding implements ViewBinding {
    /** The title bar: back button and title. */
    public static final class TitleBar {
        public final TextView btnBack;
        public final TextView tvTitle;

        TitleBar(View root) {
            btnBack = root.findViewById(R.id.tv_page_back);
            tvTitle = root.findViewById(R.id.tv_page_title);
        }
    }

    private final LinearLayout rootView;
    public final TitleBar titleBar;
    public final SwitchButton switchPressure;
    public final RecyclerView rvRanges;

    private HealthPressureBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root.findViewById(R.id.pressure_title_bar));
        switchPressure = root.findViewById(R.id.switch_pressure);
        rvRanges = root.findViewById(R.id.rv_ranges);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static HealthPressureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_health_pressure, parent, false);
        if (attachToParent) parent.addView(root);
        return new HealthPressureBinding(root);
    }
}
