/*
 * Describes a keyed, prioritised factory that builds a Node from a list of factories and may throw
 * reflection exceptions.
 */
package unnamed

import java.lang.reflect.InvocationTargetException

/**
 * 节点层级
 */
interface NodeFactory {

    val key: String

    val priority: Int

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createItem(nodes: List<NodeFactory>): Node

}
