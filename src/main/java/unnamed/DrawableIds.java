package unnamed;

/** Named drawable ids the pages ask for, each pointing at the project's own R entry. */
public final class DrawableIds {
    private DrawableIds() {
    }

    // device: the remembered-watch page's picture placeholder
    public static final int ic_image_error_watch = R.drawable.ic_image_error_watch;
    // watchset: the check mark of the watch-settings pages
    public static final int ic_select = R.drawable.ic_select;
    // capture: the camera page's buttons
    public static final int ic_gallery_placeholder = R.drawable.ic_gallery_placeholder;
    public static final int ic_switch_camera_on = R.drawable.ic_switch_camera_on;
    public static final int ic_switch_camera_off = R.drawable.ic_switch_camera_off;
    // ota: the firmware upgrade's result pictures
    public static final int icUpgradeFailed = R.drawable.ic_ota_upgrade_failed;
    public static final int icUpgradeSucceeded = R.drawable.ic_ota_upgrade_succeeded;
    // faces: the delete dialog's start and end pictures
    public static final int deleteStartIcon = R.drawable.ic_face_delete_start;
    public static final int deleteEndIcon = R.drawable.ic_operation_delete_end;
}
