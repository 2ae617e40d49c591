package com.mivira.sdk.bean.stat

/** Statistic sent when a watch face was downloaded: the watch model and the face's uuid. */
class WatchFaceDownloaded(val model: String, val uuid: String)
