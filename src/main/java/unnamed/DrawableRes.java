package unnamed;

/** Named drawable ids callers use, each pointing at the project's own R entry. */
public final class DrawableRes {
    // contacts: the watch contact list's top bar (BaseContactFragment2)
    public static final int ic_contact_menu = R.drawable.ic_contact_menu;
    public static final int ic_back = R.drawable.ic_back;
}
