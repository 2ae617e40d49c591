package unnamed

/** A failure with the app's own code (server codes, or 1 unrecognised, 11 network, 12 no reply, 13 cancelled...). */
class ApiException(val code: Int, message: String) : Exception(message)
