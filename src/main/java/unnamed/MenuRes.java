package unnamed;

/** Named string ids of the Mine tab's menu, each pointing at the project's own R entry. */
public final class MenuRes {
    // shell: the Mine tab's menu titles (SettingsMenu)
    public static final int information = R.string.shell_menu_information;
    public static final int rank = R.string.shell_menu_rank;
    public static final int setting = R.string.shell_menu_setting;
    public static final int about = R.string.shell_menu_about;
    public static final int feedback = R.string.shell_menu_feedback;
    public static final int usageGuideline = R.string.shell_menu_usage_guideline;
}
