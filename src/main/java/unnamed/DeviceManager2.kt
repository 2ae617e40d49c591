package unnamed

typealias DeviceManager2 = WatchManager
