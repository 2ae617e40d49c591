package unnamed

import androidx.annotation.StringRes

/** The languages the AI translates between; code is what the server and the watch take. */
enum class Language(@get:JvmName("code") val code: String, @param:StringRes val labelRes: Int) {
    Chinese("zh", R.string.language_chinese),
    English("en", R.string.language_english),
    Japanese("ja", R.string.language_japanese),
    Korean("ko", R.string.language_korean),
    French("fr", R.string.language_french),
    German("de", R.string.language_german);

    fun getCode() = code

    companion object {
        @StringRes
        fun label(language: Language) = language.labelRes

        fun primaryLanguage() = Chinese
        fun secondaryLanguage() = English
        fun thirdLanguage() = Japanese
        fun fourthLanguage() = Korean
        fun fifthLanguage() = French
        fun sixthLanguage() = German
    }
}

typealias TranslateLanguage = Language

/** The default languages of a chat and of a translation. */
object ChatModel {
    fun defaultChatModel() = Language.primaryLanguage()
    fun defaultTranslateModel() = Language.secondaryLanguage()
}

/** Picture styles an AI watch face can be drawn in; value is what the server takes. */
enum class ImageStyle(val value: String) {
    FlatIllustration("flat_illustration")
}

typealias WatchFaceStyle = ImageStyle

/** Picture sizes of an AI watch face. */
enum class ImageSize(val width: Int, val height: Int) {
    Size_1024_1024(1024, 1024)
}
