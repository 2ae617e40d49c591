package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One face cell of the face grids (WatchFaceAdapter, WatchFaceAdapter2). A tap sends the face's uuid
 * to the check listener while the checkbox shows (edit mode), else to the click listener.
 */
public class WatchFaceViewHolder extends RecyclerView.ViewHolder {
    private final ImageView iconIv;
    private final ImageView bgIv;
    private final TextView nameTv;
    private final TextView sizeTv;
    private final ImageView statusView;
    private final ImageView flagView;
    private final CheckBox checkBox;
    private String uuid = "";

    public WatchFaceViewHolder(@NonNull View view, @Nullable OnItemClickListener2 clickListener,
                               @Nullable MessageListener checkListener) {
        super(view);
        iconIv = view.findViewById(R.id.iv_watch_face_icon);
        bgIv = view.findViewById(R.id.iv_watch_face_bg);
        nameTv = view.findViewById(R.id.tv_watch_face_name);
        sizeTv = view.findViewById(R.id.tv_watch_face_size);
        statusView = view.findViewById(R.id.iv_watch_face_status);
        flagView = view.findViewById(R.id.iv_watch_face_flag);
        checkBox = view.findViewById(R.id.cb_watch_face);
        view.setOnClickListener(v -> {
            if (checkListener != null && checkBox.getVisibility() == View.VISIBLE) {
                checkListener.onText(uuid);
            } else if (clickListener != null) {
                clickListener.onSelectFace(uuid);
            }
        });
    }

    public void setUuid(String uuid) {
        this.uuid = uuid == null ? "" : uuid;
    }

    public ImageView getIconIv() { return iconIv; }

    public ImageView getBgIv() { return bgIv; }

    public ImageView getBgView() { return bgIv; }

    public TextView getNameTv() { return nameTv; }

    @Nullable
    public TextView getSizeTv() { return sizeTv; }

    @Nullable
    public ImageView getStatusView() { return statusView; }

    @Nullable
    public ImageView getFlagView() { return flagView; }

    @Nullable
    public CheckBox getCheckBox() { return checkBox; }

    /** Marks the face in use on the watch (status 3). */
    public void updateStatusView(@Nullable View v, int status) {
        if (v != null) v.setSelected(status == 3);
    }
}
