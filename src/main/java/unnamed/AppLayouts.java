package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class AppLayouts {
    private AppLayouts() {
    }

    // watchset: the schedule list's row (ScheduleAdapter)
    public static final int scheduleItem = R.layout.item_schedule;
}
