package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding of fragment_rank.xml: the views UserRankFragment reads. */
public final class FragmentRankBinding implements ViewBinding {
    /** The included title bar (layout_user_info_title). */
    public static final class TitleBar {
        public final TextView title;
        public final View back;

        TitleBar(View root) {
            title = root.findViewById(R.id.tv_title);
            back = root.findViewById(R.id.btn_title_back);
        }
    }

    /** The user's own row (layout_rank_mine). */
    public static final class MyRank {
        public final TextView rankNoTv;
        public final ImageView rankAvatarIv;
        public final TextView nameTv;
        public final TextView stepTv;

        MyRank(View root) {
            rankNoTv = root.findViewById(R.id.rank_no_tv);
            rankAvatarIv = root.findViewById(R.id.rank_avatar_iv);
            nameTv = root.findViewById(R.id.name_tv);
            stepTv = root.findViewById(R.id.step_tv);
        }
    }

    /** The podium (layout_rank_top3). */
    public static final class Top3 {
        public final RankItemBinding first;
        public final RankItemBinding second;
        public final RankItemBinding third;

        Top3(View root) {
            first = RankItemBinding.bind(root.findViewById(R.id.rank_first));
            second = RankItemBinding.bind(root.findViewById(R.id.rank_second));
            third = RankItemBinding.bind(root.findViewById(R.id.rank_third));
        }
    }

    private final LinearLayout rootView;
    public final TitleBar titleBar;
    public final Top3 top3;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView rankList;
    public final MyRank myRank;

    private FragmentRankBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root.findViewById(R.id.rank_title_bar));
        top3 = new Top3(root.findViewById(R.id.rank_top3));
        refreshLayout = root.findViewById(R.id.rank_refresh_layout);
        rankList = root.findViewById(R.id.rank_list);
        myRank = new MyRank(root.findViewById(R.id.rank_mine));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRankBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_rank, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentRankBinding bind(View root) {
        return new FragmentRankBinding(root);
    }
}
