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

/** View binding of translate_ai.xml: the views TranslateAiFragment reads. */
public final class TranslateAiBinding implements ViewBinding {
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
    public final TextView originLanguage;
    public final TextView targetLanguage;
    public final RecyclerView messageList;
    public final FrameLayout recordAnimCard;
    public final ImageView recordAnimImage;
    /** The typing row: input, send, switch to voice. */
    public final LinearLayout recordLayout;
    public final EditText inputEdit;
    public final ImageView talkerButton;
    public final ImageView stopReplyButton;
    /** The voice row: switch to typing, hold to talk. */
    public final LinearLayout talkerContainer;
    public final ImageView avatarButton;
    public final Button replyButton;

    private TranslateAiBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root.findViewById(R.id.translate_title_bar));
        originLanguage = root.findViewById(R.id.translate_origin_language);
        targetLanguage = root.findViewById(R.id.translate_target_language);
        messageList = root.findViewById(R.id.translate_list);
        recordAnimCard = root.findViewById(R.id.translate_record_layout);
        recordAnimImage = root.findViewById(R.id.translate_record_anim);
        recordLayout = root.findViewById(R.id.translate_text_input);
        inputEdit = root.findViewById(R.id.translate_input_edit);
        talkerButton = root.findViewById(R.id.translate_send);
        stopReplyButton = root.findViewById(R.id.translate_to_voice);
        talkerContainer = root.findViewById(R.id.translate_voice_input);
        avatarButton = root.findViewById(R.id.translate_to_keyboard);
        replyButton = root.findViewById(R.id.translate_talk);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TranslateAiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.translate_ai, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static TranslateAiBinding bind(View root) {
        return new TranslateAiBinding(root);
    }
}
