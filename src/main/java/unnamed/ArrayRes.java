package unnamed;

/** Named string-array ids the pages ask for, each pointing at the project's own R entry. */
public final class ArrayRes {
    private ArrayRes() {
    }

    // watchset: a health reminder's status (off, all day, scheduled), by its value
    public static final int reminderStatus = R.array.reminder_status;
}
