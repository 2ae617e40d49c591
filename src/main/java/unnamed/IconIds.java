package unnamed;

/** Named icon ids callers use, each pointing at the project's own R entry. */
public final class IconIds {
    // settingstab: the settings tab's row icons
    public static final int account = R.drawable.settings_account;
    public static final int unit = R.drawable.settings_unit;
    public static final int clearCache = R.drawable.settings_clear_cache;
    // sugar: the blood-sugar analysis rows' icon
    public static final int ICON_SPO2 = R.drawable.blood_sugar;
}
