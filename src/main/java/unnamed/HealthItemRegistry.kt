package unnamed

object HealthItemRegistry {
    /**
     * This holds a single entry: the Health shortcut with its icon.
     */
    val items: List<Pair2<ShortcutType, Int>> = listOf(
        Pair2(ShortcutType.Health, ResourceIds2.ic_health)
    )
}
