package unnamed

/**
 * A messaging app whose notifications can go to the watch: its type (0: every other app), the flag
 * the watch shows it by, and its package names.
 */
enum class MessageSyncAttr(val type: Int, @get:JvmName("packageNames") val packageNames: List<String>) {
    wechat(1, listOf("com.tencent.mm")),
    qq(2, listOf("com.tencent.mobileqq")),
    sms(3, listOf("com.android.messaging", "com.android.mms", "com.google.android.apps.messaging")),
    whatsApp(4, listOf("com.whatsapp")),
    facebook(5, listOf("com.facebook.katana")),
    twitter(6, listOf("com.twitter.android")),
    skype(7, listOf("com.skype.raider")),
    viber(8, listOf("com.viber.voip")),
    instagram(9, listOf("com.instagram.android")),
    linkedin(10, listOf("com.linkedin.android")),
    messenger(11, listOf("com.facebook.orca")),
    snapchat(12, listOf("com.snapchat.android")),
    line(13, listOf("jp.naver.line.android")),
    kakaoTalk(14, listOf("com.kakao.talk")),
    none(0, emptyList());

    fun getPackageNames() = packageNames
    fun getFlag() = type
}

/** The messaging apps MessageSyncManager knows (built in). */
object MessageAppRegistry {
    private val apps = MessageSyncAttr.entries.filter { it != MessageSyncAttr.none }

    fun getPackageNameList(): List<String> = apps.flatMap { it.packageNames }

    fun getSmsApp() = MessageSyncAttr.sms

    fun findByPackageName(packageName: String): MessageSyncAttr? = apps.firstOrNull { packageName in it.packageNames }
}
