package unnamed;

/** Named menu resources callers use, each pointing at the project's own R entry. */
public final class MenuIds {
    // shell: the home shell's bottom navigation, with and without the AI entry beside it
    public static final int bottomNav = R.menu.menu_home_bottom_nav;
    public static final int bottomNavCompat = R.menu.menu_home_bottom_nav_compat;
}
