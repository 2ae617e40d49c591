package unnamed

typealias LaunchActivity = com.jieli.healthaide.ui.home.LauncherActivity
