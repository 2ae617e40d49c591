package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of rank_item.xml: one podium place of the step ranking. */
public final class RankItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView rankIcon;
    public final ImageView rankAvatarIv;
    public final TextView nickNameTv;
    public final TextView stepTv;

    private RankItemBinding(View root) {
        rootView = (LinearLayout) root;
        rankIcon = root.findViewById(R.id.rank_icon);
        rankAvatarIv = root.findViewById(R.id.rank_avatar_iv);
        nickNameTv = root.findViewById(R.id.nick_name_tv);
        stepTv = root.findViewById(R.id.step_tv);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RankItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rank_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static RankItemBinding bind(View root) {
        return new RankItemBinding(root);
    }
}
