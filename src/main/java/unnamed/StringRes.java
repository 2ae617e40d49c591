package unnamed;

/** Named string ids the pages ask for, each pointing at the project's own R entry. */
public final class StringRes {
    private StringRes() {
    }

    // watchset: the reminder pages
    public static final int sedentaryReminderTitle = R.string.sedentary_reminder_title;
    public static final int drinkWaterReminderTitle = R.string.drink_water_reminder_title;
    public static final int startTimeTitle = R.string.start_time;
    public static final int endTimeTitle = R.string.end_time;
    public static final int minuteUnit = R.string.minute_en;
    public static final int periodTitle = R.string.ws_interval;

    // watchset: the schedule's repeat modes (ScheduleStyles)
    public static final int repeat_once = R.string.repeat_once;
    public static final int repeat_daily = R.string.repeat_daily;
    public static final int repeat_weekly = R.string.repeat_weekly;
    public static final int repeat_monthly = R.string.repeat_monthly;
    public static final int repeat_yearly = R.string.repeat_yearly;

    // watchset: the health reminder cards
    public static final int healthOptionsTitle = R.string.health_options_title;
}
