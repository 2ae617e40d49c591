package unnamed

/** The part of the watch an upgrade is for: the watch's own firmware, or its network (4G) module's. */
enum class OtaModule {
    Watch, Network
}

/** An upgrade to download: for which module, the package's URL and MD5, and the folder and file name to keep it under. */
data class UpgradeInfo(
    val otaModule: OtaModule,
    val url: String,
    val md5: String?,
    val folderPath: String,
    val fileName: String
)
