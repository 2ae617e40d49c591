package unnamed

/** A device record's connection change, as DeviceViewModel reports it. */
typealias ConnectionEvent = DeviceConnectionState
