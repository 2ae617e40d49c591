package unnamed

import android.content.Context

/**
 * Properties can be changed only through the chaining setters, which return this. Defaults are
 * disabled, with an empty dir and filename.
 */
class FileConfigBuilder(context: Context) : BaseRequest(context) {
    var isEnabled = false
        private set
    var dir = ""
        private set
    var filename = ""
        private set
    var title: String? = null
        private set

    fun setEnabled(enabled: Boolean): FileConfigBuilder {
        this.isEnabled = enabled
        return this
    }

    fun setDir(dir: String): FileConfigBuilder {
        this.dir = dir
        return this
    }

    fun setFilename(filename: String): FileConfigBuilder {
        this.filename = filename
        return this
    }

    // The same setters under the names their callers use
    fun setFolderPath(dir: String) = setDir(dir)
    fun folder(dir: String) = setDir(dir)
    fun setFileName(filename: String) = setFilename(filename)
    fun fileName(filename: String) = setFilename(filename)
    fun url(url: String) = apply { setUrl(url) }
    fun extra(body: Any?) = setBody(body)
}
