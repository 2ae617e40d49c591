/*
 * Holds the three reminder cards and filters them against a comma-separated string of card ids
 * that a device marks as blocked. parseIgnoredCards turns that string into card types.
 * excludeIgnored and isIgnored both reparse it on each call and treat a null or empty string as
 * blocking nothing.
 */
package unnamed

/**
 * 提醒卡片：1：抬腕 2:久坐 3:喝水
 */
object ReminderCards {
    /**
     * Although private, this item is still reachable through allItems.
     */
    private val liftWristItem = ReminderItem(1, ReminderCardType.LiftWrist, R.string.reminder_lift_wrist_name, R.string.reminder_lift_wrist_description, "")
    val sedentaryItem = ReminderItem(2, ReminderCardType.SedentaryReminder, R.string.reminder_sedentary_name, R.string.reminder_sedentary_description, "")
    val drinkWaterItem = ReminderItem(3, ReminderCardType.DrinkWaterReminder, R.string.reminder_drink_water_name, R.string.reminder_drink_water_description, "")

    val allItems = arrayListOf(liftWristItem, sedentaryItem, drinkWaterItem)

    /**
     * 排除需要屏蔽的提醒卡片
     * @param selectedItems 需要的提醒卡片
     * @param ignore 要屏蔽的卡片，以2,3,4这种格式表示所要屏蔽的卡片
     */
    fun excludeIgnored(selectedItems: List<ReminderItem>, ignore: String?): List<ReminderItem> {
        if (ignore.isNullOrEmpty()) return selectedItems
        val ignoredCards = parseIgnoredCards(ignore)
        val filteredItems = mutableListOf<ReminderItem>()
        for (item in selectedItems) {
            // Input order is kept, and repeated items in selectedItems are all kept unless their
            // type is blocked.
            if (item.cardType !in ignoredCards) {
                filteredItems.add(item)
            }
        }
        return filteredItems
    }

    /**
     * 判断某个提醒卡片卡是否屏蔽
     */
    fun isIgnored(ignore: String?, card: ReminderCardType): Boolean {
        if (ignore.isNullOrEmpty()) return false
        val ignoredCards = parseIgnoredCards(ignore)
        return card in ignoredCards
    }

    /**
     * 解析设备屏蔽的提醒卡片
     * @param ignore 要屏蔽的卡片，以2,3,4这种格式表示所要屏蔽的卡片
     * @return 返回一个卡片类型列表
     */
    fun parseIgnoredCards(ignore: String): List<ReminderCardType> {
        // Non-numeric and 0 entries are dropped, as are ids that ReminderCardType.from maps to
        // null; e.g. "2,x,0,3" keeps only what from returns for 2 and 3.
        return ignore.split(",")
            .mapNotNull { it.toIntOrNull()?.takeIf { id -> id != 0 } }
            .mapNotNull { ReminderCardType.from(it) }

    }

}
