package unnamed;

/** Named drawable ids callers use, each pointing at the project's own R entry. */
public final class TabIconIds {
    // profile: the first-login profile page (UserInfoFragment)
    public static final int DIVIDER = R.drawable.user_info_divider;
    // shell: the home shell's bottom navigation tabs
    public static final int firstTab = R.drawable.shell_tab_health;
    public static final int secondTab = R.drawable.shell_tab_sport;
    public static final int thirdTab = R.drawable.shell_tab_mine;
    public static final int fourthTab = R.drawable.shell_tab_settings;
    // personal: the personal information page (PersonalInfoFragment)
    public static final int defaultAvatar = R.drawable.avatar_placeholder;
    public static final int listDivider = DIVIDER;
    // stock: the message sync page (SyncFragment)
    public static final int syncOptionIcon = R.drawable.ic_sync_other_apps;
    // sport: the record detail's share button and avatar
    public static final int shareIcon = R.drawable.sport_share;
    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
}
