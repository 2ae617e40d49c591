package unnamed

/** The SMS code request: status 0 idle, 1 counting down (seconds left), 2 sending, 3 sent, 4 failed. */
data class SmsCodeState(val status: Int = 0, val seconds: Int = 0)
