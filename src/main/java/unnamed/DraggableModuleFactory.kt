/*
 * Builds a BaseDraggableModule bound to the given quick adapter.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule

/**
 * Introduction: 绑定BaseDraggableModule
 */
object DraggableModuleFactory {

    /**
     * JvmStatic lets Java callers call this as a static method on DraggableModuleFactory, without
     * going through INSTANCE.
     */
    @JvmStatic
    fun createDraggableModule(
        draggableModule: DraggableModule,
        baseQuickAdapter: BaseQuickAdapter<*, *>
    ): BaseDraggableModule {
        return BaseDraggableModule(baseQuickAdapter)
    }

}
