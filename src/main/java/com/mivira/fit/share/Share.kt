package com.mivira.fit.share

import android.content.Context
import java.io.File

/** One way to share a picture (ShareApp's implementation). */
interface Share {
    fun share(context: Context, file: File)
}
