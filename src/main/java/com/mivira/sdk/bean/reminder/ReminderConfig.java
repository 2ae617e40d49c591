package com.mivira.sdk.bean.reminder;

/**
 * One setting row of a reminder. Type codes: 1 date, 2 time, 7 repeat, 8 advance.
 * Month counts from 1 to 12.
 */
public abstract class ReminderConfig {
    private final int type;

    protected ReminderConfig(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static class ReminderDateConfig extends ReminderConfig {
        private int year;
        private int month;
        private int day;

        public ReminderDateConfig(int year, int month, int day) {
            super(1);
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() { return year; }
        public void setYear(int year) { this.year = year; }
        public int getMonth() { return month; }
        public void setMonth(int month) { this.month = month; }
        public int getDay() { return day; }
        public void setDay(int day) { this.day = day; }
    }

    public static class ReminderTimeConfig extends ReminderConfig {
        private int hour;
        private int minute;

        public ReminderTimeConfig(int hour, int minute) {
            super(2);
            this.hour = hour;
            this.minute = minute;
        }

        public int getHour() { return hour; }
        public void setHour(int hour) { this.hour = hour; }
        public int getMinute() { return minute; }
        public void setMinute(int minute) { this.minute = minute; }
    }

    public static class RepeatConfig extends ReminderConfig {
        private RemindSelect selection;
        private RepeatMode repeatMode;

        public RepeatConfig(RemindSelect selection, RepeatMode repeatMode) {
            super(7);
            this.selection = selection;
            this.repeatMode = repeatMode;
        }

        public RemindSelect getSelection() { return selection; }
        public void setSelection(RemindSelect selection) { this.selection = selection; }
        public RepeatMode getRepeatMode() { return repeatMode; }
        public void setRepeatMode(RepeatMode repeatMode) { this.repeatMode = repeatMode; }
    }

    public static class AdvanceConfig extends ReminderConfig {
        private RemindSelect selection;
        private AdvanceMode advanceMode;

        public AdvanceConfig(RemindSelect selection, AdvanceMode advanceMode) {
            super(8);
            this.selection = selection;
            this.advanceMode = advanceMode;
        }

        public RemindSelect getSelection() { return selection; }
        public void setSelection(RemindSelect selection) { this.selection = selection; }
        public AdvanceMode getAdvanceMode() { return advanceMode; }
        public void setAdvanceMode(AdvanceMode advanceMode) { this.advanceMode = advanceMode; }
    }

    // watchset: the other rows the reminder page shows (3 range, 4 interval switch, 5 interval, 6 daily water)
    public static class ReminderRangeConfig extends ReminderConfig {
        private final int startHour;
        private final int startMinute;
        private final int endHour;
        private final int endMinute;

        public ReminderRangeConfig(int startHour, int startMinute, int endHour, int endMinute) {
            super(3);
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        public int getStartHour() { return startHour; }
        public int getStartMinute() { return startMinute; }
        public int getEndHour() { return endHour; }
        public int getEndMinute() { return endMinute; }
    }

    public static class IntervalToggleConfig extends ReminderConfig {
        private final boolean onOff;

        public IntervalToggleConfig(boolean onOff) {
            super(4);
            this.onOff = onOff;
        }

        public boolean getOnOff() { return onOff; }
    }

    public static class IntervalSelectConfig extends ReminderConfig {
        private final int interval;
        private final String unit;

        public IntervalSelectConfig(int interval, String unit) {
            super(5);
            this.interval = interval;
            this.unit = unit;
        }

        public int getInterval() { return interval; }
        public String getUnit() { return unit; }
    }

    public static class DrinkWaterDailyConfig extends ReminderConfig {
        private final int drinkMl;

        public DrinkWaterDailyConfig(int drinkMl) {
            super(6);
            this.drinkMl = drinkMl;
        }

        public int getDrinkMl() { return drinkMl; }
    }
}
