package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_diy.xml: the views the DIY tab reads. */
public final class FragmentDiyBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView btnAction;
    public final ImageView ivFacePreview;
    public final ImageView ivCustomBg;
    public final ImageView ivItemBg;
    public final ImageView ivItemFace;
    public final ImageView ivDeleteBg;
    public final RecyclerView rvFaceList;

    private FragmentDiyBinding(View root) {
        rootView = (LinearLayout) root;
        btnAction = root.findViewById(R.id.btn_action);
        ivFacePreview = root.findViewById(R.id.iv_face_preview);
        ivCustomBg = root.findViewById(R.id.iv_custom_bg);
        ivItemBg = root.findViewById(R.id.iv_item_bg);
        ivItemFace = root.findViewById(R.id.iv_item_face);
        ivDeleteBg = root.findViewById(R.id.iv_delete_bg);
        rvFaceList = root.findViewById(R.id.rv_face_list);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentDiyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_diy, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentDiyBinding(root);
    }
}
