package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutIds {
    // app: the start's view models
    public static final int notification_sport = R.layout.notification_sport;
    // device: the add-device page's empty list
    public static final int view_search_empty = R.layout.view_search_empty;
    // ai: the AI pages' layouts
    public static final int activity_translate = R.layout.activity_translate;
    public static final int itemDialogueMe = R.layout.item_dialogue_me;
    public static final int itemDialogueOther = R.layout.item_dialogue_other;
    public static final int itemShortcut = R.layout.item_shortcut;
    // capture: the geofence alarm's pass-through screen
    public static final int activity_geofencing = R.layout.activity_geofencing;
    public static final int fragment_camera = R.layout.fragment_camera;
    // stock
    public static final int itemStock = R.layout.item_stock;
    // health: the stress page's range rows
    public static final int itemPressureRange = R.layout.item_pressure_range;

    // watchset: the alarm bell dialog
    public static final int dialog_alarm_bell = R.layout.dialog_alarm_bell;
    // sport: the live session
    public static final int layoutRunningParent = R.layout.fragment_running_parent;
    // health: the stress page's range rows
    // mine: the usage guide's row
    public static final int usageGuidelineItem = R.layout.item_usage_guideline;

    // watchset: the date reminder page's setting rows (ReminderAdapter)
    public static final int REMINDER_DATE = R.layout.item_reminder_config;
    public static final int REMINDER_TIME = R.layout.item_reminder_config;
    public static final int REMINDER_RANGE = R.layout.item_reminder_config;
    public static final int INTERVAL_TOGGLE = R.layout.item_reminder_toggle;
    public static final int INTERVAL_SELECT = R.layout.item_reminder_config;
    public static final int DRINK_WATER = R.layout.item_reminder_config;
    public static final int REMINDER_REPEAT = R.layout.item_reminder_config;
    public static final int REMINDER_ADVANCE = R.layout.item_reminder_config;

    // faces: the face cell of the face grids
    public static final int itemWatchFace = R.layout.item_watch_face;

    // faces: the replace picker
    public static final int dialogWatchFaceSelect = R.layout.dialog_watch_face_select;
    // sched: the schedule detail's repeat-mode rows
    public static final int item_repeat_mode = R.layout.item_repeat_mode;
    // sugar: the blood-sugar chart page
    public static final int fragmentBloodSugarChart = R.layout.fragment_blood_sugar_chart;
    // contacts: the watch contact list page (BaseContactFragment2, ContactLayoutFragment, ContactPickerFragment)
    public static final int emptyState = R.layout.layout_contact_empty_state;
}
