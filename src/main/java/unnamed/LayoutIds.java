package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutIds {
    // app: the start's view models
    public static final int notification_sport = R.layout.notification_sport;

    // watchset: the alarm bell dialog
    public static final int dialog_alarm_bell = R.layout.dialog_alarm_bell;

    // watchset: the date reminder page's setting rows (ReminderAdapter)
    public static final int REMINDER_DATE = R.layout.item_reminder_config;
    public static final int REMINDER_TIME = R.layout.item_reminder_config;
    public static final int REMINDER_RANGE = R.layout.item_reminder_config;
    public static final int INTERVAL_TOGGLE = R.layout.item_reminder_toggle;
    public static final int INTERVAL_SELECT = R.layout.item_reminder_config;
    public static final int DRINK_WATER = R.layout.item_reminder_config;
    public static final int REMINDER_REPEAT = R.layout.item_reminder_config;
    public static final int REMINDER_ADVANCE = R.layout.item_reminder_config;
}
