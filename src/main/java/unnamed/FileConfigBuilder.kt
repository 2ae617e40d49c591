package unnamed

import android.content.Context

/**
 * Properties can be changed only through the chaining setters, which return this. Defaults are
 * disabled, with an empty dir and filename.
 */
class FileConfigBuilder(context: Context) : BaseRequest(context) {
    var enabled = false
        private set
    var dir = ""
        private set
    var filename = ""
        private set
    var title: String? = null
        private set

    fun setEnabled(enabled: Boolean): FileConfigBuilder {
        this.enabled = enabled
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
}
