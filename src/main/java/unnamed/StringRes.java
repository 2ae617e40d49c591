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
}
