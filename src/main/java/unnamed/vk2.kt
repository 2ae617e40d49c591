package unnamed

typealias vk2 = com.mivira.sdk.bean.device.MiviRaDeviceRecord
