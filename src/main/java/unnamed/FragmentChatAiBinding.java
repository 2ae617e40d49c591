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

/** View binding of fragment_chat_ai.xml: the views the AI chat page reads. */
public final class FragmentChatAiBinding implements ViewBinding {
    /** The included title bar (layout_page_title). */
    public static final class TitleBar {
        public final TextView title;
        public final View back;

        TitleBar(View root) {
            title = root.findViewById(R.id.tv_page_title);
            back = root.findViewById(R.id.tv_page_back);
        }
    }

    private final LinearLayout rootView;
    public final TitleBar titleBar;
    public final RecyclerView chatList;
    public final FrameLayout voiceRecordLayout;
    public final ImageView voiceAnimation;
    public final LinearLayout textInputLayout;
    public final ImageView voiceSwitchButton;
    public final EditText inputEdit;
    public final ImageView sendButton;
    public final LinearLayout voiceInputLayout;
    public final ImageView textSwitchButton;
    public final Button voiceHint;

    private FragmentChatAiBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root.findViewById(R.id.chat_title_bar));
        chatList = root.findViewById(R.id.chat_list);
        voiceRecordLayout = root.findViewById(R.id.chat_record_layout);
        voiceAnimation = root.findViewById(R.id.chat_record_anim);
        textInputLayout = root.findViewById(R.id.chat_text_input);
        voiceSwitchButton = root.findViewById(R.id.chat_to_voice);
        inputEdit = root.findViewById(R.id.chat_input_edit);
        sendButton = root.findViewById(R.id.chat_send);
        voiceInputLayout = root.findViewById(R.id.chat_voice_input);
        textSwitchButton = root.findViewById(R.id.chat_to_keyboard);
        voiceHint = root.findViewById(R.id.chat_voice_hint);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentChatAiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_chat_ai, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentChatAiBinding bind(View root) {
        return new FragmentChatAiBinding(root);
    }
}
