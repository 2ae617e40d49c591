package unnamed;

/** Named layout ids callers use, each pointing at the project's own R entry. */
public final class LayoutIds {
    // app: the start's view models
    public static final int notification_sport = R.layout.notification_sport;
    // capture: the geofence alarm's pass-through screen
    public static final int activity_geofencing = R.layout.activity_geofencing;
    public static final int fragment_camera = R.layout.fragment_camera;
}
