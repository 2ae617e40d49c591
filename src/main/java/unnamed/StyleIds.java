package unnamed;

/** Named style ids callers use, each pointing at the project's own R entry. */
public final class StyleIds {
    // shell: the home shell's theme and its bottom navigation labels
    public static final int appTheme = R.style.AppTheme_Home;
    public static final int navItemText = R.style.HomeNavItemText;
}
