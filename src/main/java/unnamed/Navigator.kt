package unnamed

/** Messages shown to the user (a toast). */
typealias Navigator = ToastHelper
