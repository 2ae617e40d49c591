package com.mivira.fit.bean.watch

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 一个来自文件系统中的表盘文件信息
 * 只需要知道文件的名字和路径就可以了
 * */
@Parcelize
data class WatchFaceFile(var name: String,
                         var path: String,
                         ): Parcelable
