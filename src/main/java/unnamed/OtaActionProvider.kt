/*
 * Builds the list of device operation entries: OTA, factory recovery and delete watch, in that
 * order. Each OperationItem pairs a title with an operation type, no reminder card and a normal
 * and an alternate icon. Its last argument is null.
 */
package unnamed

object OtaActionProvider {

    @Suppress("SpellCheckingInspection")
    val operations: ArrayList<OperationItem>
        get() {
            val nodeInfoButtons = ArrayList<OperationItem>()
            nodeInfoButtons.add(
                OperationItem(
                    TabTitleIds.ota,
                    OperationType.OTA, ReminderCardType.None,
                    IconPair(TabIconIds.otaIcon, TabIconIds.otaIconAlt), null
                )
            )
            nodeInfoButtons.add(
                OperationItem(
                    TabTitleIds.factoryRecovery,
                    OperationType.FactoryRecovery, ReminderCardType.None,
                    IconPair(TabIconIds.factoryRecoveryIcon, TabIconIds.factoryRecoveryIconAlt),
                    null
                )
            )
            nodeInfoButtons.add(
                OperationItem(
                    TabTitleIds.deleteWatch,
                    OperationType.DeleteWatch, ReminderCardType.None,
                    IconPair(TabIconIds.deleteWatchIcon, TabIconIds.deleteWatchIconAlt), null
                )
            )
            return nodeInfoButtons
        }
}
