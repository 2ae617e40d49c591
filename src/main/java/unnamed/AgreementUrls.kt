package unnamed

/**
 * The addresses of the user agreement and the privacy policy (ApiUrlConfig), under the names the
 * pages read them by.
 */
object AgreementUrls {
    val userAgreementUrl: String get() = ApiUrlConfig.userAgreementUrl
    val privacyPolicyUrl: String get() = ApiUrlConfig.userSecretUrl

    fun userServiceUrl() = userAgreementUrl
    fun getUserServiceUrl() = userAgreementUrl
    fun getServiceAgreementUrl() = userAgreementUrl
    fun privacyPolicyUrl() = privacyPolicyUrl
    @JvmName("privacyPolicyUrlOf") fun getPrivacyPolicyUrl() = privacyPolicyUrl
}
