package unnamed;

/** Named color ids callers use, each pointing at the project's own R entry. */
public final class ColorRes {
    // profile: the first-login profile page (UserInfoFragment)
    public static final int PRIMARY = R.color.primary;
    // stock: the contact pickers' top bar
    public static final int topBarButtonText = R.color.color_primary;
    // contacts: the watch contact list page (BaseContactFragment2, ContactLayoutFragment, ContactPickerFragment)
    public static final int colorPrimary = R.color.color_primary;
    public static final int colorHint = R.color.text_gray;
}
