package com.mivira.fit

/** Named string ids, kept in the one holder. */
typealias StringIds = unnamed.ResourceIds
