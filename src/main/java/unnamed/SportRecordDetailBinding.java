package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of fragment_sport_record_detail.xml: the views SportRecordDetailFragment fills. */
public final class SportRecordDetailBinding implements ViewBinding {
    /** The title row. */
    public static final class TitleBar {
        public final ImageView ivBack;
        public final TextView tvTitle;
        public final ImageView ivShare;

        TitleBar(View root) {
            ivBack = root.findViewById(R.id.sport_detail_back);
            tvTitle = root.findViewById(R.id.sport_detail_title);
            ivShare = root.findViewById(R.id.sport_detail_share);
        }
    }

    /** One label and value row. */
    public static final class ValueRow {
        public final TextView label;
        public final TextView value;

        ValueRow(View root) {
            label = root.findViewById(R.id.sport_detail_label);
            value = root.findViewById(R.id.sport_detail_value);
        }
    }

    /** The steps, duration and calories rows. */
    public static final class DataLayout {
        public final ValueRow steps;
        public final ValueRow duration;
        public final ValueRow calories;

        DataLayout(View root) {
            steps = new ValueRow(root.findViewById(R.id.sport_detail_steps));
            duration = new ValueRow(root.findViewById(R.id.sport_detail_duration));
            calories = new ValueRow(root.findViewById(R.id.sport_detail_calories));
        }
    }

    private final LinearLayout rootView;
    public final TitleBar titleBar;
    public final DataLayout dataLayout;
    public final LinearLayout detailContainerLayout;
    public final ImageView ivSportType;
    public final TextView tvSportType;
    public final TextView tvStartTime;
    public final TextView tvDistance;
    public final TextView distanceUnit;
    public final TextView tvNickname;
    public final ImageView ivRunningAvatar;

    private SportRecordDetailBinding(View root) {
        rootView = (LinearLayout) root;
        titleBar = new TitleBar(root);
        dataLayout = new DataLayout(root);
        detailContainerLayout = root.findViewById(R.id.sport_detail_container);
        ivSportType = root.findViewById(R.id.sport_detail_type_icon);
        tvSportType = root.findViewById(R.id.sport_detail_type);
        tvStartTime = root.findViewById(R.id.sport_detail_start_time);
        tvDistance = root.findViewById(R.id.sport_detail_distance);
        distanceUnit = root.findViewById(R.id.sport_detail_distance_unit);
        tvNickname = root.findViewById(R.id.sport_detail_nickname);
        ivRunningAvatar = root.findViewById(R.id.sport_detail_avatar);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SportRecordDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sport_record_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return new SportRecordDetailBinding(root);
    }
}
