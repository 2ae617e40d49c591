package unnamed;

/** Named drawable ids callers use, each pointing at the project's own R entry. */
public final class TabIconIds {
    // profile: the first-login profile page (UserInfoFragment)
    public static final int DIVIDER = R.drawable.user_info_divider;
}
