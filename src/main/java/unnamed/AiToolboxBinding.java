package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of ai_toolbox.xml: the views AiToolboxFragment reads. */
public final class AiToolboxBinding implements ViewBinding {
    /** The included title bar (layout_page_title). */
    public static final class TitleBar {
        public final TextView titleText;
        public final View backButton;

        TitleBar(View root) {
            titleText = root.findViewById(R.id.tv_page_title);
            backButton = root.findViewById(R.id.tv_page_back);
        }
    }

    private final LinearLayout rootView;
    public final TitleBar titleBar;
    public final RecyclerView toolboxList;

    private AiToolboxBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root.findViewById(R.id.toolbox_title_bar));
        toolboxList = root.findViewById(R.id.toolbox_list);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AiToolboxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ai_toolbox, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AiToolboxBinding bind(View root) {
        return new AiToolboxBinding(root);
    }
}
