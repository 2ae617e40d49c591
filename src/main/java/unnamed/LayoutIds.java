package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutIds {
    // app: the start's view models
    public static final int notification_sport = R.layout.notification_sport;
    // stock
    public static final int itemStock = R.layout.item_stock;
}
