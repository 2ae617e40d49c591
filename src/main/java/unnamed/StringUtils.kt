package unnamed

object StringUtils {
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
    fun isBlank(text: CharSequence?) = text.isNullOrBlank()
}
