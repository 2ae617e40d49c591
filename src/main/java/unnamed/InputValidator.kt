package unnamed

/** The register page's input checks. */
object InputValidator {
    private val CODE = Regex("^\\d{6}$")

    fun isPhoneValid(phone: String?): Boolean = ValidatorUtils.isMobile(phone)

    /** The SMS code: 6 digits. */
    fun isCodeValid(code: String?): Boolean = code != null && CODE.matches(code)

    /** 6 to 12 characters, not all blank. */
    fun isPasswordValid(password: String?): Boolean = !password.isNullOrBlank() && password.length in 6..12
}
