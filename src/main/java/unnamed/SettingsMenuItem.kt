package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One row of the Mine tab's menu: what it opens, its icon and its title. */
data class SettingsMenuItem(val type: MenuType, @DrawableRes val icon: Int, @StringRes val title: Int)
