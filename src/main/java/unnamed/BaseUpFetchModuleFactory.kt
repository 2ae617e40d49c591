/*
 * Builds a new BaseUpFetchModule bound to the given adapter; @JvmStatic lets Java call
 * createUpFetchModule as a static method.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseUpFetchModule
import com.chad.library.adapter.base.module.UpFetchModule

object BaseUpFetchModuleFactory {
    @JvmStatic
    fun createUpFetchModule(module: UpFetchModule?, baseQuickAdapter: BaseQuickAdapter<*, *>): BaseUpFetchModule {
        return BaseUpFetchModule(baseQuickAdapter)
    }
}
