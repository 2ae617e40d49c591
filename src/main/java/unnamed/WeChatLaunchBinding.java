package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of fragment_wechat_launch.xml: the views WeChatLaunchFragment reads. */
public final class WeChatLaunchBinding implements ViewBinding {
    /** The included title bar (layout_user_info_title). */
    public static final class TitleBar {
        public final TextView titleTv;
        public final View backView;

        TitleBar(View root) {
            titleTv = root.findViewById(R.id.tv_title);
            backView = root.findViewById(R.id.btn_title_back);
        }
    }

    private final LinearLayout rootView;
    public final TitleBar titleBar;
    public final TextView subtitleTv;
    public final TextView wechatBtn;

    private WeChatLaunchBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root.findViewById(R.id.wechat_title_bar));
        subtitleTv = root.findViewById(R.id.subtitle_tv);
        wechatBtn = root.findViewById(R.id.wechat_btn);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WeChatLaunchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wechat_launch, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static WeChatLaunchBinding bind(View root) {
        return new WeChatLaunchBinding(root);
    }
}
