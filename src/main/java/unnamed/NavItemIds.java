package unnamed;

/** Named view ids callers use, each pointing at the project's own R entry. */
public final class NavItemIds {
    // healthtab: the health home's week picker and ring items
    public static final int G = R.id.health_day_list;
    public static final int progressCircle = R.id.health_ring_progress;
    public static final int title = R.id.health_ring_title;
    public static final int value = R.id.health_ring_value;
    public static final int label = R.id.health_ring_label;
    // shell: the bottom navigation of the home shell (BaseTabActivity), in tab order
    public static final int firstTab = R.id.nav_tab_health;
    public static final int secondTab = R.id.nav_tab_sport;
    public static final int thirdTab = R.id.nav_tab_mine;
    public static final int fourthTab = R.id.nav_tab_settings;
    // device: the add-device page's empty list
    public static final int tv_search_tips = R.id.tv_search_tips;
    public static final int iv_search_anim = R.id.iv_search_anim;
    public static final int tv_not_found_tips = R.id.tv_not_found_tips;
    // sport: where the live panel's "more" page opens
    public static final int targetPage = R.id.running_content_target;
    // contacts: the watch contact list page (BaseContactFragment2, ContactLayoutFragment, ContactPickerFragment)
    public static final int emptyStateContent = R.id.contact_empty_state_content;
}
