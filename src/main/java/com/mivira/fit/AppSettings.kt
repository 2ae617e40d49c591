package com.mivira.fit

import com.mivira.fit.share.AbstractShareDiff
import com.mivira.fit.share.ShareDiffNo

/** The app's settings as the share view model reads them: the share sheet in use (this build has none). */
object AppSettings {
    val instance get() = this
    val shareDiff: AbstractShareDiff get() = ShareDiffNo
}

typealias Logger2 = unnamed.Logger2
