package unnamed

/**
 * 可变的 CreationExtras 实现
 * 支持按 Key 写入扩展属性
 */
class MutableCreationExtras(initialExtras: CreationExtras = Empty): CreationExtras() {

    // 初始化时复制初始的扩展属性
    init {
        // Entries from initialExtras are copied in at construction. Later set calls with the same
        // key replace them.
        map.putAll(initialExtras.map)
    }

    /**
     * 根据 Key 获取扩展属性值
     * @return 对应的扩展属性值，不存在则返回 null
     */
    override fun <T> get(key: Key<T>): T? {
        // The cast is unchecked. set takes a Key<T> with a T value, which keeps stored types
        // matching.
        return map[key] as T?
    }

    /**
     * 设置新的扩展属性
     * @param key 扩展属性的 Key
     * @param value 扩展属性的值
     */
    fun <T> set(key: Key<T>, value: T) {
        map[key] = value
    }

}
