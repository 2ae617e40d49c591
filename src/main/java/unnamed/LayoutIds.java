package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutIds {
    // app: the start's view models
    public static final int notification_sport = R.layout.notification_sport;
    // device: the add-device page's empty list
    public static final int view_search_empty = R.layout.view_search_empty;
}
