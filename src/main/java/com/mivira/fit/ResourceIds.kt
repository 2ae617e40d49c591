package com.mivira.fit

/** The app package's callers read the named resource ids from the one holder. */
typealias ResourceIds = unnamed.ResourceIds
