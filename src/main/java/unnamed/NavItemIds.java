package unnamed;

/** Named view ids callers use, each pointing at the project's own R entry. */
public final class NavItemIds {
    // healthtab: the health home's week picker and ring items
    public static final int G = R.id.health_day_list;
    public static final int progressCircle = R.id.health_ring_progress;
    public static final int title = R.id.health_ring_title;
    public static final int value = R.id.health_ring_value;
    public static final int label = R.id.health_ring_label;
}
