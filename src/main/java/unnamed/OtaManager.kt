package unnamed

/** The watch link answers whether an OTA update is running. */
typealias OtaManager = WatchManager
