package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutIds {
    // app: the start's view models
    public static final int notification_sport = R.layout.notification_sport;
    // sport: the live session
    public static final int layoutRunningParent = R.layout.fragment_running_parent;
}
