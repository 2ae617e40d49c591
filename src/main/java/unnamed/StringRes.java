package unnamed;

/** Named string ids the pages ask for, each pointing at the project's own R entry. */
public final class StringRes {
    private StringRes() {
    }

    // device: connect failures (DisconnectMessageFormatter)
    public static final int str_connect_error_pair = R.string.str_connect_error_pair;
    public static final int str_connect_error_authorization = R.string.str_connect_error_authorization;
    public static final int str_connect_error_authentication = R.string.str_connect_error_authentication;
    public static final int str_connect_failure = R.string.str_connect_failure;
    // device: the remembered-watch page (HistoryDeviceFragment)
    public static final int str_open = R.string.str_open;
    public static final int str_settings = R.string.str_settings;
    public static final int str_location_permission = R.string.str_location_permission;
    public static final int str_location_permission_message = R.string.str_location_permission_message;
    public static final int str_bluetooth_permission = R.string.str_bluetooth_permission;
    public static final int str_bluetooth_permission_message = R.string.str_bluetooth_permission_message;
    public static final int str_location = R.string.str_location;
    public static final int str_turn_on_permission_message = R.string.str_turn_on_permission_message;
    public static final int str_device_reconnected = R.string.str_device_reconnected;
    public static final int str_forget_failure = R.string.str_forget_failure;
    public static final int str_forget_success = R.string.str_forget_success;
    // capture: wallet, card holder and camera pages
    public static final int walletTitle = R.string.wallet_title;
    public static final int cardHolderTitle = R.string.card_holder_title;
    public static final int capture_permission_tip = R.string.capture_permission_tip;
    public static final int capture_permission_extra_tip = R.string.capture_permission_extra_tip;
    // watchset: the reminder pages
    public static final int sedentaryReminderTitle = R.string.sedentary_reminder_title;
    public static final int drinkWaterReminderTitle = R.string.drink_water_reminder_title;
    public static final int startTimeTitle = R.string.start_time;
    public static final int endTimeTitle = R.string.end_time;
    public static final int minuteUnit = R.string.minute_en;
    public static final int periodTitle = R.string.ws_interval;
    // health: the blood-pressure chart page
    public static final int blood_pressure_unit = R.string.blood_pressure_unit;
    public static final int date_placeholder = R.string.date_placeholder;
    public static final int average_blood_pressure = R.string.average_blood_pressure;
    // device: the device page's messages (DeviceFragment)
    public static final int device_message_idle = R.string.device_message_idle;
    public static final int device_busy = R.string.device_busy;
    public static final int device_busy_format = R.string.device_busy_format;
    public static final int device_failure_format = R.string.device_failure_format;
    public static final int device_connected = R.string.device_connected;
    // stock: the contact pickers (BaseContactFragment)
    public static final int noContactSelectedTip = R.string.contact_no_selected_tip;
    public static final int selectContactTitle = R.string.contact_select_title;
    public static final int selectAllText = R.string.contact_select_all;
    public static final int deselectAllText = R.string.contact_deselect_all;
    public static final int cancelText = R.string.contact_cancel;
    // health: the blood-pressure chart page

    // watchset: the schedule's repeat modes (ScheduleStyles)
    public static final int repeat_once = R.string.repeat_once;
    public static final int repeat_daily = R.string.repeat_daily;
    public static final int repeat_weekly = R.string.repeat_weekly;
    public static final int repeat_monthly = R.string.repeat_monthly;
    public static final int repeat_yearly = R.string.repeat_yearly;

    // watchset: the health reminder cards
    public static final int healthOptionsTitle = R.string.health_options_title;
    // contacts: the watch contact list page (BaseContactFragment2, ContactLayoutFragment, ContactPickerFragment)
    public static final int find_my_device_save_backup = R.string.find_my_device_save_backup;
    public static final int res_read_contact_fail = R.string.res_read_contact_fail;
    public static final int res_read_contact_error = R.string.res_read_contact_error;
    public static final int res_write_contact_fail = R.string.res_write_contact_fail;
    public static final int res_write_contact_error = R.string.res_write_contact_error;
    public static final int res_contact_error = R.string.res_contact_error;
    public static final int res_item_full_one_message = R.string.res_item_full_one_message;
    public static final int res_item_full_two_message = R.string.res_item_full_two_message;
}
