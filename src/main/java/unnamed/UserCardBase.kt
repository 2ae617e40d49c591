/*
 * A base fragment for a user card that fills an optional avatar view and name view from user info,
 * and turns menu selections into page launches. Subclasses assign the views, and updateUserInfo
 * skips any view that is still null. Most menu types open a fixed fragment inside ContentActivity.
 * About, GoogleFit and Information instead use classes from the page provider, and they do nothing
 * when the provider or its class is null.
 */
package unnamed

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.user.MiviRaUserInfo

abstract class UserCardBase : BaseFragment() {
    /**
     * Both views are optional, and only the ones a subclass has set are updated.
     */
    var avatarView: ImageView? = null
    var nameView: TextView? = null

    /**
     * Returns the user's nickname, or the default nickname when it is missing or empty.
     */
    open fun getDisplayName(userInfo: MiviRaUserInfo): String {
        val nickname = userInfo.nickName ?: ""
        return nickname.ifEmpty { getString(ResourceIds.defaultNickname) }
    }

    fun onMenuItemClick(type: MenuType) {
        // The provider can be null. The entries that depend on it then do nothing instead of
        // throwing.
        val logic = AppModules.getPageProvider()
        when (type) {
            MenuType.Information -> openInformation()
            MenuType.Rank -> ContentActivity.startContentActivity(context, UserRankFragment::class.java.canonicalName)
            MenuType.Setting -> ContentActivity.startContentActivity(context, SettingsFragment::class.java.canonicalName)
            MenuType.Feedback -> ContentActivity.startContentActivity(context, FeedbackFragment::class.java.canonicalName)
            // About opens whatever web page class the provider supplies, if it supplies one.
            MenuType.About -> logic?.webActivity?.let { clazz ->
                ContentActivity.startContentActivity(context, clazz.canonicalName)
            }
            MenuType.WechatSport ->
                ContentActivity.startContentActivity(context, WeChatLaunchFragment::class.java.canonicalName)
            // GoogleFit likewise depends on the provider's sport activity class.
            MenuType.GoogleFit -> logic?.sportActivity?.let { clazz ->
                ContentActivity.startContentActivity(context, clazz.canonicalName)
            }
            MenuType.BackgroundProtect -> ContentActivity.startContentActivity(context, BackgroundProtectFragment::class.java.canonicalName)
            MenuType.UsageGuideline -> ContentActivity.startContentActivity(context, UsageGuidelineFragment::class.java.canonicalName)
            else -> {}
        }
    }

    fun openInformation() {
        val logic = AppModules.getPageProvider()
        // Uses requireContext, so this throws when the fragment is not attached.
        logic?.guideActivity?.let { clazz ->
            ContentActivity.startContentActivity(requireContext(), clazz.canonicalName)
        }
    }

    fun updateUserInfo(userInfo: MiviRaUserInfo) {
        LogFactory.tag("User").log(Log.DEBUG, "updateUserInfo : $userInfo")
        // Loads headImg into the avatar view, with the configured placeholder shown until it
        // loads.
        avatarView?.let { imageView ->
            ChatHelper.loadImage(
                userInfo.headImg, this, imageView, 1,
                AppModules.getAvatarConfig().getPlaceholder()
            )
        }
        nameView?.let {
            // The nickname is shown when it is present, and the default nickname otherwise.
            it.text = getDisplayName(userInfo)
        }
    }

    companion object
}
