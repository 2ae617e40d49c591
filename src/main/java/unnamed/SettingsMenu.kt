/*
 * Holds fixed settings menu items, each pairing a menu type with an icon and a label, along with
 * three orderings of them; getMenuItems serves the default ordering.
 */
package unnamed

object SettingsMenu {
    val informationItem = SettingsMenuItem(SettingsMenuType.Information, R.drawable.settings_information, MenuRes.information)
    val rankItem = SettingsMenuItem(SettingsMenuType.Rank, R.drawable.settings_ranking, MenuRes.rank)
    val settingItem = SettingsMenuItem(SettingsMenuType.Setting, R.drawable.settings_setting, MenuRes.setting)
    val aboutItem = SettingsMenuItem(SettingsMenuType.About, R.drawable.settings_about, MenuRes.about)
    val feedbackItem = SettingsMenuItem(SettingsMenuType.Feedback, R.drawable.settings, MenuRes.feedback)
    val usageGuidelineItem = SettingsMenuItem(SettingsMenuType.UsageGuideline, R.drawable.settings_guide, MenuRes.usageGuideline)

    private val defaultMenu = arrayListOf(informationItem, rankItem, usageGuidelineItem, feedbackItem, settingItem, aboutItem)
    private val alternateMenu = arrayListOf(informationItem, rankItem, feedbackItem, aboutItem, settingItem, usageGuidelineItem)
    /**
     * Leaves out rankItem, so it keeps five of the six items.
     */
    private val compactMenu = arrayListOf(informationItem, feedbackItem, aboutItem, settingItem, usageGuidelineItem)

    /**
     * Returns the defaultMenu list itself rather than a copy, so any change a caller makes to it
     * shows up in every later call.
     */
    fun getMenuItems(): ArrayList<SettingsMenuItem> = defaultMenu
}
