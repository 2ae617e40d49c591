package unnamed;

/** Named colour ids callers use, each pointing at the project's own R entry. */
public final class ColorIds {
    // settingstab: the clean-cache dialog's buttons
    public static final int dialogCancelText = R.color.text_secondary;
    public static final int dialogConfirmText = R.color.primary;

    // healthtab: the health home's date text and its three rings (colour, translucent track)
    public static final int b = R.color.health_date_text;
    public static final int h = R.color.health_ring_green;
    public static final int i = R.color.health_ring_green_track;
    public static final int j = R.color.health_ring_red;
    public static final int k = R.color.health_ring_red_track;
    public static final int l = R.color.health_ring_blue;
    public static final int m = R.color.health_ring_blue_track;
    // device: the add-device page's links and dialog
    public static final int highlight = R.color.primary;
    public static final int dialog_content = R.color.text_secondary;
    public static final int dialog_button = R.color.primary;
    // stock: the contact pickers' confirm button
    public static final int actionText = R.color.color_primary;
    // ota: the firmware upgrade page's dialog buttons
    public static final int leftButtonText = R.color.text_secondary;
    public static final int rightButtonText = R.color.primary;

    // faces: the replace picker's window
    public static final int dialogBackground = R.color.face_dialog_background;
    // sugar: the blood-sugar tabs' unselected text
    public static final int tabTextNormal = R.color.tab_text_normal;
}
