package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutRes {
    // capture: camera remote pages
    public static final int activity_camera = R.layout.activity_camera;
    // stock: the contact pickers' empty list
    public static final int emptyContactView = R.layout.layout_contact_empty;
    public static final int fragment_preview = R.layout.fragment_preview;

    // faces: the face cell of the replace picker
    public static final int itemWatchFace = R.layout.item_watch_face;
    // contacts: the watch contact list page (BaseContactFragment2, ContactLayoutFragment, ContactPickerFragment)
    public static final int popupContactMenu = R.layout.popup_contact_menu;
}
