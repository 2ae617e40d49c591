/*
 * Describes a message source that can be synced, pairing a name string, an icon and a
 * MessageSyncAttr with a mutable choose flag. The companion holds fifteen shared instances and two
 * lists built from them. The default list has the first fourteen, and the full list adds
 * APP_FIFTEEN, whose attribute is none.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * As a data class, equality and hashing use all four properties, including choose. Two otherwise
 * equal entries therefore stop being equal once only one of them is chosen.
 */
data class MessageSyncApp(
    @StringRes
    val name: Int,
    @DrawableRes
    val icon: Int,
    val attr: MessageSyncAttr,
    var choose: Boolean = false
) {
    companion object {
        val APP_ONE = MessageSyncApp(R.string.app_wechat, R.drawable.ic_app_wechat, MessageSyncAttr.wechat)
        val APP_TWO = MessageSyncApp(R.string.app_qq, R.drawable.ic_app_qq, MessageSyncAttr.qq)
        val APP_THREE = MessageSyncApp(R.string.app_sms, R.drawable.ic_app_sms, MessageSyncAttr.sms)
        val APP_FOUR = MessageSyncApp(R.string.app_whatsapp, R.drawable.ic_app_whatsapp, MessageSyncAttr.whatsApp)
        val APP_FIVE = MessageSyncApp(R.string.app_facebook, R.drawable.ic_app_facebook, MessageSyncAttr.facebook)
        val APP_SIX = MessageSyncApp(R.string.app_twitter, R.drawable.ic_app_twitter, MessageSyncAttr.twitter)
        val APP_SEVEN = MessageSyncApp(R.string.app_skype, R.drawable.ic_app_skype, MessageSyncAttr.skype)
        val APP_EIGHT = MessageSyncApp(R.string.app_viber, R.drawable.ic_app_viber, MessageSyncAttr.viber)
        val APP_NINE = MessageSyncApp(R.string.app_instagram, R.drawable.ic_app_instagram, MessageSyncAttr.instagram)
        val APP_TEN = MessageSyncApp(R.string.app_linkedin, R.drawable.ic_app_linkedin, MessageSyncAttr.linkedin)
        val APP_ELEVEN = MessageSyncApp(R.string.app_messenger, R.drawable.ic_app_messenger, MessageSyncAttr.messenger)
        val APP_TWELVE = MessageSyncApp(R.string.app_snapchat, R.drawable.ic_app_snapchat, MessageSyncAttr.snapchat)
        val APP_THIRTEEN = MessageSyncApp(R.string.app_line, R.drawable.ic_app_line, MessageSyncAttr.line)
        val APP_FOURTEEN = MessageSyncApp(R.string.app_kakao_talk, R.drawable.ic_app_kakao_talk, MessageSyncAttr.kakaoTalk)
        val APP_FIFTEEN = MessageSyncApp(R.string.app_none, R.drawable.ic_app_none, MessageSyncAttr.none)

        private val DEFAULT_APPS = listOf(
            APP_ONE,
            APP_TWO,
            APP_THREE,
            APP_FOUR,
            APP_FIVE,
            APP_SIX,
            APP_SEVEN,
            APP_EIGHT,
            APP_NINE,
            APP_TEN,
            APP_ELEVEN,
            APP_TWELVE,
            APP_THIRTEEN,
            APP_FOURTEEN,
        )

        private val ALL_APPS = listOf(
            APP_ONE,
            APP_TWO,
            APP_THREE,
            APP_FOUR,
            APP_FIVE,
            APP_SIX,
            APP_SEVEN,
            APP_EIGHT,
            APP_NINE,
            APP_TEN,
            APP_ELEVEN,
            APP_TWELVE,
            APP_THIRTEEN,
            APP_FOURTEEN,
            APP_FIFTEEN
        )

        /**
         * Both getters return the same list objects on every call, typed as read-only List.
         */
        fun getDefaultApps() = DEFAULT_APPS

        fun getAllApps() = ALL_APPS
    }
}
