package unnamed

import androidx.lifecycle.ViewModelProvider

/** A watch settings page over the message sync settings (WatchSettingsHelper). */
abstract class BaseSettingFragment : BaseFragment() {
    val viewModel: WatchSettingsHelper by lazy { ViewModelProvider(this)[WatchSettingsHelper::class.java] }
}
