package unnamed

/** The pages' toasts, asked for as Navigator. */
typealias Navigator = ToastHelper
