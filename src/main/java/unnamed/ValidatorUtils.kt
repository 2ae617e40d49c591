package unnamed

/** Input checks of the login pages. */
object ValidatorUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    @JvmStatic
    fun isMobile(text: String?): Boolean = text != null && MOBILE.matches(text)
}
