/*
 * Formats content text and error messages for display. formatContent adds a blank line after a
 * line ending in a colon or a bold marker. getErrorMessage maps known ApiException codes to
 * localized strings and otherwise uses the exception's own message.
 */
package unnamed

import android.content.Context

object ContentFormatter {

    /**
     * 在冒号或加粗标记结尾的换行后补一个空行
     */
    fun formatContent(contentText: String): String {
        var contentText = contentText
        // A full-width colon is written back as an ASCII colon, so "Steps：\nok" becomes
        // "Steps:\n\nok".
        contentText = contentText.replace(Regex("[:：]\n"), ":\n\n")
        // Whitespace between the closing ** and the newline is dropped, so "**Tip** \n" becomes
        // "**Tip**\n\n".
        contentText = contentText.replace(Regex("\\*\\*\\s*\n"), "**\n\n")
        return contentText
    }

    /**
     * 获取错误信息
     */
    fun getErrorMessage(context: Context, ex: ApiException): String {
        return when (ex.code) {
            1 -> {
                context.getString(ErrorStringIds.errorCode1)
            }

            11 -> {
                context.getString(ErrorStringIds.errorCode11)
            }

            12 -> {
                context.getString(ErrorStringIds.errorCode12)
            }

            13 -> {
                context.getString(ErrorStringIds.errorCode13)
            }

            10017 -> {
                context.getString(ErrorStringIds.errorCode10017)
            }

            else -> {
                // Unlisted codes fall back to the exception message, or to an empty string when
                // that is null.
                ex.message
                    ?: ""
            }
        }
    }
}
