package unnamed

import android.content.Context
import com.google.gson.Gson
import java.util.Locale

/**
 * A country or region with its dialing code: the list PickActivity shows and the result it returns
 * (as JSON under "country").
 */
data class CountryCode(val name: String, val locale: String, val code: Int) {

    fun toJson(): String = Gson().toJson(this)

    companion object {
        private var countries: List<CountryCode> = emptyList()

        /** Builds the list, names in the device's language, sorted by name. */
        fun init(context: Context) {
            val language = context.resources.configuration.locales[0]
            countries = DIALING_CODES.map { (iso, code) -> CountryCode(Locale("", iso).getDisplayCountry(language), iso, code) }
                .sortedBy { it.name }
        }

        fun release() {
            countries = emptyList()
        }

        fun getAll(): List<CountryCode> = countries

        /** Null for a missing or malformed value. */
        fun parse(json: String?): CountryCode? =
            if (json.isNullOrEmpty()) null else try {
                Gson().fromJson(json, CountryCode::class.java)
            } catch (e: Exception) {
                null
            }

        private val DIALING_CODES = listOf(
            "CN" to 86, "HK" to 852, "MO" to 853, "TW" to 886, "JP" to 81, "KR" to 82, "SG" to 65,
            "MY" to 60, "TH" to 66, "VN" to 84, "PH" to 63, "ID" to 62, "IN" to 91, "PK" to 92,
            "BD" to 880, "AE" to 971, "SA" to 966, "TR" to 90, "IL" to 972, "EG" to 20, "ZA" to 27,
            "NG" to 234, "KE" to 254, "RU" to 7, "UA" to 380, "PL" to 48, "DE" to 49, "FR" to 33,
            "GB" to 44, "IE" to 353, "IT" to 39, "ES" to 34, "PT" to 351, "NL" to 31, "BE" to 32,
            "CH" to 41, "AT" to 43, "SE" to 46, "NO" to 47, "DK" to 45, "FI" to 358, "GR" to 30,
            "US" to 1, "CA" to 1, "MX" to 52, "BR" to 55, "AR" to 54, "CL" to 56, "CO" to 57,
            "PE" to 51, "AU" to 61, "NZ" to 64
        )
    }
}
