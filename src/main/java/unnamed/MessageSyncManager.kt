/*
 * Decides which phone notifications are passed to NotificationMsgSender as NotificationMsg
 * objects, keeping the observed-app settings in ObservedAppStore. On first access it loads the
 * package list from MessageAppRegistry, and if the store holds no observed apps it seeds the store
 * with all of them. handleNotification runs a notification through isObservedPackage, a
 * device-update check and several ticker, category and content checks. It then picks the body
 * text, strips a WeChat sender prefix and sends the message, while any failed check simply
 * returns. The setters and the aliases at the end only forward to the store.
 */
package unnamed

import android.app.Notification
import android.content.Context
import android.service.notification.StatusBarNotification
import android.util.Log
import com.jieli.jl_rcsp.model.NotificationMsg
import java.util.regex.Pattern

object MessageSyncManager {
    private val deviceManager = DeviceManager2.getInstance()
    private val observedAppStore: ObservedAppStore = ObservedAppStore.getInstance()
    /**
     * These are the registry's packages, loaded once. They are used for seeding and as the
     * built-in list that isObservedPackage excludes in allow-all mode.
     */
    private val observedPackages = arrayListOf<String>()

    init {
        observedPackages.addAll(
            MessageAppRegistry.getPackageNameList()
        )
        // Seeding happens whenever the stored list is empty at startup, so an emptied list is
        // refilled with every registry package.
        if (observedAppStore.getObservedAppList().isEmpty()) {
            observedPackages.forEach { observedAppStore.addObservedApp(it) }
        }
    }

    fun addObservedApp(packageName: String) {
        observedAppStore.addObservedApp(packageName)
    }

    fun setFilterEnabled(enable: Boolean) {
        observedAppStore.setFilterEnabled(enable)
    }

    fun setAllowAll(allow: Boolean) {
        observedAppStore.setAllowAll(allow)
    }

    fun handleNotification(context: Context?, op: Int, sbn: StatusBarNotification?) {
        if (null == sbn || context == null) return
        val packageName = sbn.packageName
        Logger2.create("MessageSync").log(Log.ERROR, "收到消息 : $packageName")
        if (isObservedPackage(packageName)) {
            // Notifications arriving while the device updates are dropped, not queued.
            if (deviceManager.isUpdating) {
                Logger2.create("MessageSync").log(Log.ERROR,"-checkAndHandleNotification- Device is updating.")
                return
            }
            val notification = sbn.notification
            val extras = notification.extras
            val title = extras.getCharSequence(Notification.EXTRA_TITLE)
            val text = extras.getCharSequence(Notification.EXTRA_TEXT)
            val bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
            val subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)
            val infoText = extras.getCharSequence(Notification.EXTRA_INFO_TEXT)
            val tickerText = notification.tickerText
            val time = notification.`when`
            val flags = notification.flags
            // bigText wins when text is null or bigText is longer. For example, text "Hi" and
            // bigText "Hi there" give "Hi there". If both are null the result is null and the
            // ticker text is used next.
            val contentText = if (null == text || null != bigText && bigText.length > text.length) {
                toStringOrNull(bigText)
            } else {
                toStringOrNull(text)
            }
            val contentTextNew = contentText ?: toStringOrNull(tickerText)
            val category = notification.category
            Logger2.create("MessageSyncHelper").log(
                Log.DEBUG,
                (if (op == 1) "移除" else "推送") + "通知, " +
                        "包名=" + packageName + ", " +
                        "标题=" + title + ", " +
                        "内容=" + text + ", " +
                        "子段内容=" + subText + ", " +
                        "额外信息=" + infoText + ", " +
                        "大号文本=" + bigText + ", " +
                        "tickerText=" + tickerText + ", " +
                        "时间=" + CommonUtils.formatTimestamp(time) + ", " +
                        "类型=" + category + ", " +
                        "flags=" + flags
            )
            // Notifications from this app's own package pass only when they carry ticker text.
            if (packageName == AppConfig.getInstance().getPackageName()) {
                if (notification.tickerText == null || notification.tickerText.isEmpty())
                    return
            }

            val app = MessageAppRegistry
                .getSmsApp()
                .getPackageNames()
                .contains(packageName)

            // Packages of the registry's SMS app must be in the message or "sms" category. Every
            // other package needs non-empty ticker text.
            if (app) {
                if (category != Notification.CATEGORY_MESSAGE &&
                    category != "sms"
                ) return
            } else if (notification.tickerText.isNullOrEmpty()) return

            if (!app && notification.tickerText.isNullOrEmpty()) return

            if (!observedPackages.contains(packageName) && notification.tickerText.isNullOrEmpty()) return

            // This checks the raw text, not the chosen content, so a notification with only
            // bigText and no title stops here.
            if (title.isNullOrEmpty() && text.isNullOrEmpty()) {
                Logger2.create("MessageSyncHelper").log(Log.DEBUG, "title and content is null, no send")
                return
            }
            val finalContentText = contentTextNew
            if (finalContentText.isNullOrEmpty()) return
            // After this point, any non-null category other than CATEGORY_MESSAGE or "sms" is
            // dropped; a null category passes.
            if (category != null && category != Notification.CATEGORY_MESSAGE && category != "sms")
                return
            val msg = NotificationMsg()
                .setAppName(packageName)
                .setTitle(toStringOrNull(title))
                .setContent(stripWeChatSender(packageName, finalContentText))
                .setFlag(getNotificationFlag(packageName))
                .setTime(time)
                .setOp(op)
            // op 1 is logged as a removal, and nothing is sent for it.
            if (op == 1)
                return
            NotificationMsgSender.send(msg, null)
        }
    }

    fun removeObservedApp(packageName: String) {
        observedAppStore.removeObservedApp(packageName)
    }

    /**
     * This returns false for a null package or when the store is disabled. A listed package
     * passes. If "com.android.messaging" is listed, every SMS-registry package passes too.
     * Otherwise, allow-all mode accepts any package except the registry's built-in ones, which
     * must be listed explicitly. For example, with allow-all on, an unlisted "x.y" that is not in
     * the registry returns true.
     */
    fun isObservedPackage(packageName: String?): Boolean {
        if (packageName == null || !isActive()) {
            return false
        }
        val obAppList = getObservedAppList()
        var isInObservedList = obAppList.contains(packageName)
        if (!isInObservedList && obAppList.contains("com.android.messaging")) {
            isInObservedList = MessageAppRegistry
                .getSmsApp()
                .getPackageNames().contains(packageName)
        }
        if (!isInObservedList) {
            // filter system built-in apps. other app, no filter
            if (!isListenerEnabled()) {
                return isInObservedList
            }

            for (item in observedPackages) {
                if (item == packageName) { // system built-in apps
                    return false
                }
            }
            return true
        }
        return isInObservedList
    }

    fun getObservedAppList(): List<String> {
        return observedAppStore.getObservedAppList()
    }

    fun isActive(): Boolean {
        return observedAppStore.isEnabled()
    }

    fun isListenerEnabled(): Boolean {
        val b = observedAppStore.isAllowAll()
        return b
    }

    /**
     * Removes a leading "[...]...:" prefix from WeChat content only. For example, "[2]Sender:
     * hello" matches "[2]Sender:" with length 10 and becomes " hello", keeping the leading space.
     * Content that does not start with the pattern is returned unchanged.
     */
    fun stripWeChatSender(packageName: String?, content: String?): String? {
        if (packageName.isNullOrEmpty() || "com.tencent.mm" != packageName) return content
        val pattern = Pattern.compile("(\\[)(.+?)(])(.+?):")
        val matcher = pattern.matcher(content)
        return if (!matcher.lookingAt()) content else content!!.substring(matcher.group().length)
    }

    /**
     * The flag comes from the registry entry for the package, and unknown or empty packages get 0.
     */
    fun getNotificationFlag(packageName: String?): Int {
        if (!packageName.isNullOrEmpty()) {
            val appEntity = MessageAppRegistry.findByPackageName(packageName)
            if (appEntity != null) {
                return appEntity.getFlag()
            }
        }
        return 0
    }

    private fun toStringOrNull(text: CharSequence?) = text?.toString()

    // The names WatchSettingsHelper calls them by.
    fun isSyncEnabled() = isActive()
    fun isAutoSyncEnabled() = isListenerEnabled()
    fun setSyncEnabled(enabled: Boolean) = setFilterEnabled(enabled)
    fun setAutoSyncEnabled(enabled: Boolean) = setAllowAll(enabled)
    fun addPath(path: String) = addObservedApp(path)
    fun removePath(path: String) = removeObservedApp(path)
}
