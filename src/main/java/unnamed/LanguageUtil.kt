package unnamed

import java.util.Locale

/** The languages the watch offers, by index, and the app's automatic choice (LanguageSetViewModel). */
object LanguageUtil {
    /** The automatic choice: follow the phone. */
    val autoLocale: Locale = Locale.ROOT

    /** The watch's languages; a locale's index here is what the watch is sent. */
    private val watchLanguages = listOf(
        Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.TRADITIONAL_CHINESE, Locale.JAPANESE, Locale.KOREAN,
        Locale.FRENCH, Locale.GERMAN, Locale("es"), Locale("ru"), Locale("pt"),
    )

    fun isSameLocale(a: Locale, b: Locale): Boolean = a.language == b.language && a.country == b.country

    fun getCurrentLocale(): Locale = HealthApplication.getContext().resources.configuration.locales[0]

    /** The locale's index on the watch (same language and country first, else same language), or null if the watch lacks it. */
    fun getLanguageIndex(locale: Locale): Int? =
        watchLanguages.indexOfFirst { isSameLocale(it, locale) }.takeIf { it >= 0 }
            ?: watchLanguages.indexOfFirst { it.language == locale.language }.takeIf { it >= 0 }
}
