package unnamed

object NumberParser {
    fun parseIntOrNull(text: String): Int? = text.trim().toIntOrNull()
}
