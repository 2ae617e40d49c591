package com.mivira.sdk.bean.face

// The watch-face beans sit in com.mivira.fit.bean.watch; callers import them from here.
typealias WatchFace = com.mivira.fit.bean.watch.WatchFace
typealias WatchFaceFile = com.mivira.fit.bean.watch.WatchFaceFile
typealias WatchFaceRepoData = com.mivira.fit.bean.watch.WatchFaceRepoData
typealias WatchFaceStyleGroup = com.mivira.fit.bean.watch.WatchFaceStyleGroup
typealias CustomWatchFace = com.mivira.fit.bean.watch.CustomWatchFace
