package com.mivira.fit.share

import android.content.Context
import java.io.File

/** A share target's way of sending a picture file (ShareApp.shareImpl). */
interface Share {
    fun share(context: Context, file: File)
}
