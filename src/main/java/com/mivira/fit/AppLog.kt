package com.mivira.fit

typealias AppLog = unnamed.AppLog
