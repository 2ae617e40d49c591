/*
 * Provides a static helper, callable from Java, that calls P0 on a file's name with '.' and an
 * empty default.
 */
package unnamed

import java.io.File

open class m91 : l91() {

    companion object {
        /** 返回文件扩展名（最后一个 . 之后的部分），没有 . 时返回空字符串 */
        @JvmStatic
        fun a(file: File) = file.name.P0('.', "")

    }
}
