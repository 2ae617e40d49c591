package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_health_ai.xml: the views HealthAiFragment reads. */
public final class FragmentHealthAiBinding implements ViewBinding {
    /** The included title bar (layout_page_title). */
    public static final class TopBar {
        public final TextView titleTv;
        public final View backBtn;

        TopBar(View root) {
            titleTv = root.findViewById(R.id.tv_page_title);
            backBtn = root.findViewById(R.id.tv_page_back);
        }
    }

    private final LinearLayout rootView;
    public final TopBar topBar;
    public final RecyclerView healthContentRv;
    public final FrameLayout healthRecordCv;
    public final ImageView healthRecordIv;
    public final LinearLayout healthInputLayout;
    public final EditText healthInputEt;
    public final ImageView healthVoiceIb;
    public final ImageView healthSendIb;
    public final LinearLayout healthRecordLayout;
    public final ImageView healthKeyboardIb;
    public final Button healthVoiceBtn;

    private FragmentHealthAiBinding(View root) {
        rootView = (LinearLayout) root;
        topBar = new TopBar(root.findViewById(R.id.health_title_bar));
        healthContentRv = root.findViewById(R.id.health_content_rv);
        healthRecordCv = root.findViewById(R.id.health_record_cv);
        healthRecordIv = root.findViewById(R.id.health_record_iv);
        healthInputLayout = root.findViewById(R.id.health_input_layout);
        healthInputEt = root.findViewById(R.id.health_input_et);
        healthVoiceIb = root.findViewById(R.id.health_voice_ib);
        healthSendIb = root.findViewById(R.id.health_send_ib);
        healthRecordLayout = root.findViewById(R.id.health_record_layout);
        healthKeyboardIb = root.findViewById(R.id.health_keyboard_ib);
        healthVoiceBtn = root.findViewById(R.id.health_voice_btn);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHealthAiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_health_ai, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentHealthAiBinding bind(View root) {
        return new FragmentHealthAiBinding(root);
    }
}
