/*
 * A mutable data class holding one watch face record's names, uuid, type and style codes, picture
 * and file URLs, size, checksum, resolution and remark.
 */
package com.mivira.fit.bean.watch

data class WatchFaceServer(
    var name: String?,
    var displayName: String?,
    var uuid: String?,
    var type: Int,
    var style: Int,
    var picUrl: String?,
    var fileUrl: String?,
    var fileSize: Long,
    var fileMd5: String?,
    var resolution: String?,
    var remark: String?
)
