package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_blood_sugar.xml: the views BloodSugarFragment reads. */
public final class BloodSugarBinding implements ViewBinding {
    /** The included title bar (layout_page_title). */
    public static final class Header {
        public final TextView titleText;
        public final View backButton;

        Header(View root) {
            titleText = root.findViewById(R.id.tv_page_title);
            backButton = root.findViewById(R.id.tv_page_back);
        }
    }

    private final LinearLayout rootView;
    public final Header header;
    public final TextView dateText;
    public final TextView rangeText;
    public final View hourSelector;
    public final TextView valueText;
    public final BloodSugarValuePicker valuePicker;
    public final RecyclerView recyclerView;
    public final Button saveButton;

    private BloodSugarBinding(View root) {
        rootView = (LinearLayout) root;
        header = new Header(root.findViewById(R.id.bs_entry_header));
        dateText = root.findViewById(R.id.bs_date_text);
        rangeText = root.findViewById(R.id.bs_hour_selector);
        hourSelector = rangeText;
        valueText = root.findViewById(R.id.bs_value_text);
        valuePicker = root.findViewById(R.id.bs_value_picker);
        recyclerView = root.findViewById(R.id.bs_time_recycler_view);
        saveButton = root.findViewById(R.id.bs_save_button);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BloodSugarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_blood_sugar, parent, false);
        if (attachToParent) parent.addView(root);
        return new BloodSugarBinding(root);
    }
}
