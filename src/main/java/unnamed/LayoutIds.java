package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutIds {
    // app: the start's view models
    public static final int notification_sport = R.layout.notification_sport;
    // mine: the usage guide's row
    public static final int usageGuidelineItem = R.layout.item_usage_guideline;
}
