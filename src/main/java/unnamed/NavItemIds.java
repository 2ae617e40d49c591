package unnamed;

/** Named view and menu-item ids callers use, each pointing at the project's own R entry. */
public final class NavItemIds {
    // shell: the bottom navigation of the home shell (BaseTabActivity), in tab order
    public static final int firstTab = R.id.nav_tab_health;
    public static final int secondTab = R.id.nav_tab_sport;
    public static final int thirdTab = R.id.nav_tab_mine;
    public static final int fourthTab = R.id.nav_tab_settings;
}
