package unnamed;

/** Named colour ids callers use, each pointing at the project's own R entry. */
public final class ColorIds {
    // settingstab: the clean-cache dialog's buttons
    public static final int dialogCancelText = R.color.text_secondary;
    public static final int dialogConfirmText = R.color.primary;
}
