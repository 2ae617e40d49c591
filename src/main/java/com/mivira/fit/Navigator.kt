package com.mivira.fit

/** Messages shown to the user (a toast). */
typealias Navigator = unnamed.ToastHelper
