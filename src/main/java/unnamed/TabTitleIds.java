package unnamed;

/** Named string ids callers use, each pointing at the project's own R entry. */
public final class TabTitleIds {
    // profile: the first-login profile page (UserInfoFragment)
    public static final int TITLE = R.string.user_info_title;
    public static final int NICKNAME = R.string.user_info_nickname;
    public static final int DEFAULT_NICKNAME = R.string.user_info_default_nickname;
    public static final int GENDER = R.string.user_info_gender;
    public static final int MALE = R.string.user_info_male;
    public static final int FEMALE = R.string.user_info_female;
    public static final int BIRTHDAY = R.string.user_info_birthday;
    public static final int HEIGHT = R.string.user_info_height;
    public static final int WEIGHT = R.string.user_info_weight;
    public static final int STEP = R.string.user_info_step;
    public static final int STEP_FORMAT = R.string.user_info_step_format;
    public static final int STEP_PICKER_TITLE = R.string.user_info_step_unit;
    public static final int NOT_SET = R.string.user_info_not_set;
    public static final int SAVE = R.string.user_info_save;
    // sporttab: the sport tab (HomeTabsFragment)
    public static final int screenTitle = R.string.home_tabs_title;
    // shell: the home shell's bottom navigation tabs
    public static final int firstTab = R.string.shell_tab_health;
    public static final int secondTab = R.string.shell_tab_sport;
    public static final int thirdTab = R.string.shell_tab_mine;
    public static final int fourthTab = R.string.shell_tab_settings;
}
