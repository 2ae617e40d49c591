package unnamed;

/** Named drawable ids callers use, each pointing at the project's own R entry. */
public final class DrawableIds {
    // capture: the camera page's buttons
    public static final int ic_gallery_placeholder = R.drawable.ic_gallery_placeholder;
    public static final int ic_switch_camera_on = R.drawable.ic_switch_camera_on;
    public static final int ic_switch_camera_off = R.drawable.ic_switch_camera_off;
}
