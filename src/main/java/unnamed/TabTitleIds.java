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

    // healthtab: the health home tab (NewWearHealthFragment) and its cards
    public static final int d = R.string.health_tab_title;
    public static final int j = R.string.health_calories;
    public static final int F = R.string.health_calories_unit;
    public static final int q = R.string.health_distance;
    public static final int D0 = R.string.health_distance_unit;
    public static final int o0 = R.string.health_steps;
    public static final int n0 = R.string.health_steps_unit;
    public static final int S = R.string.health_no_reminder;
    public static final int sleep = R.string.sleep;
    public static final int heartRate = R.string.heart_rate;
    public static final int bloodOxygen = R.string.blood_oxygen;
    public static final int weight = R.string.weight;
    public static final int bloodSugar = R.string.blood_sugar;
    public static final int womenHealth = R.string.women_health;
    public static final int bloodPressure = R.string.blood_pressure;
    public static final int none = R.string.health_card_select_device;
    // shell: the home shell's bottom navigation tabs
    public static final int firstTab = R.string.shell_tab_health;
    public static final int secondTab = R.string.shell_tab_sport;
    public static final int thirdTab = R.string.shell_tab_mine;
    public static final int fourthTab = R.string.shell_tab_settings;
    // personal: the personal information page (PersonalInfoFragment)
    public static final int personalInfoTitle = MenuRes.information;
    public static final int avatar = R.string.personal_info_avatar;
    public static final int nickname = NICKNAME;
    public static final int defaultNickname = DEFAULT_NICKNAME;
    public static final int gender = GENDER;
    public static final int male = MALE;
    public static final int female = FEMALE;
    public static final int birthday = BIRTHDAY;
    public static final int height = HEIGHT;
    public static final int stepGoal = STEP;
    public static final int stepGoalPickerTitle = STEP;
    public static final int stepUnit = STEP_PICKER_TITLE;
    public static final int stepCountFormat = STEP_FORMAT;
    public static final int notSet = NOT_SET;
    public static final int unitCm = R.string.unit_cm;
    public static final int unitKg = R.string.unit_kg;
    // stock: the message sync page (SyncFragment)
    public static final int syncTitle = R.string.sync_title;
    public static final int syncOptionLabel = R.string.sync_option_label;
    // device: the add-device page (AddDeviceFragment)
    public static final int add_device = R.string.add_device;
    public static final int not_found_tips = R.string.not_found_tips;
    public static final int search_again = R.string.search_again;
    public static final int bluetooth_disabled = R.string.bluetooth_disabled;
    public static final int searching_device = R.string.searching_device;
    public static final int scan_start_failed = R.string.scan_start_failed;
    public static final int no_device_found = R.string.no_device_found;
    public static final int retry = R.string.retry_search;
    public static final int exit = R.string.exit;
}
