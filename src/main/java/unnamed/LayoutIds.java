package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutIds {
    // app: the start's view models
    public static final int notification_sport = R.layout.notification_sport;

    // watchset: the alarm bell dialog
    public static final int dialog_alarm_bell = R.layout.dialog_alarm_bell;
}
