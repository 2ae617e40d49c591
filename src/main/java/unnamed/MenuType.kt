package unnamed

/** The entries of the Mine tab's menu (SettingsMenu), each opening its page (UserCardBase.onMenuItemClick). */
enum class MenuType { Information, Rank, Setting, About, Feedback, WechatSport, GoogleFit, BackgroundProtect, UsageGuideline }

typealias SettingsMenuType = MenuType
