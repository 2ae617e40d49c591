/*
 * Exposes one fixed shortcut entry, pairing Health with its icon resource.
 */
package unnamed

object HealthItemRegistry {
    /**
     * Exposed to Java as itemList(), so it does not clash with the getItems() function below.
     */
    @get:JvmName("itemList")
    val items: List<Pair<ShortcutType, Int>> = listOf(
        Pair(ShortcutType.Health, ResourceIds2.ic_health)
    )
    fun getItems() = items
}
