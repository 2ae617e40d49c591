package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of fragment_feedback.xml: the views FeedbackFragment reads. */
public final class FragmentFeedbackBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView backButton;
    public final TextView titleText;
    public final EditText contentEdit;
    public final EditText contactEdit;
    public final Button submitButton;

    private FragmentFeedbackBinding(View root) {
        rootView = (LinearLayout) root;
        View topBar = root.findViewById(R.id.feedback_top_bar);
        backButton = topBar.findViewById(R.id.btn_title_back);
        titleText = topBar.findViewById(R.id.tv_title);
        contentEdit = root.findViewById(R.id.et_feedback_content);
        contactEdit = root.findViewById(R.id.et_feedback_contact);
        submitButton = root.findViewById(R.id.btn_feedback_submit);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentFeedbackBinding bind(View root) {
        return new FragmentFeedbackBinding(root);
    }
}
