/*
 * Keeps one device's card order in SharedPreferences as two comma-separated id lists, selected and
 * unselected, stored under keys that end with the serial number. The constructor either adopts a
 * supplied list or rebuilds cards through loadOrder, which merges the stored ids with the cards
 * available for the device. saveOrder writes both lists from each card's isSelected flag and
 * clearOrder deletes them. reset runs clearOrder then loadOrder, so with nothing stored every
 * available card comes back selected, in item order.
 */
package unnamed

import android.content.SharedPreferences
import android.util.Log

class CardOrderStore(
    private val prefs: SharedPreferences,
    private val serialNumber: String,
    val isDefaultOrder: Boolean = true,
    initialCards: ArrayList<CardInfo>? = null
) {
    /**
     * Replaced as a whole by loadOrder rather than edited in place; code outside can read it but
     * not reassign it.
     */
    var cards: ArrayList<CardInfo> = ArrayList()
        private set

    object CardOrderKeys {
        fun selectedKeyFor(serialNumber: String): String {
            return "sp_key_card_order_selected_$serialNumber"
        }

        fun unselectedKeyFor(serialNumber: String): String {
            return "sp_key_card_order_unselected_$serialNumber"
        }
    }

    init {
        // A non-empty supplied list is used as given and is not written to preferences; null or
        // empty falls back to the stored order.
        if (!initialCards.isNullOrEmpty()) {
            this.cards.addAll(initialCards)
        } else {
            loadOrder()
        }
    }

    fun getSelectedKeys(): String {
        return prefs.getString(CardOrderKeys.selectedKeyFor(serialNumber), "") ?: ""
    }

    fun getUnselectedKeys(): String {
        return prefs.getString(CardOrderKeys.unselectedKeyFor(serialNumber), "") ?: ""
    }

    fun saveOrder(cardInfoList: ArrayList<CardInfo>) {
        val context = AppContextHolder.instance.getApplication()
        val selectedList = cardInfoList.filter { it.isSelected }
        // Titles are resolved only for the debug log; what gets stored is the id list built next.
        val selectedKeys = selectedList.joinToString { context.getString(it.titleRes) }
        val selectedKey = selectedList.joinToString(",") { it.cardId.toString() }
        LogFactory.getLogger("Debug0322")
            .log(Log.DEBUG, "selectedName = $selectedKeys, typeStr = $selectedKey")

        val unselectedList = cardInfoList.filterNot { it.isSelected }
        val unselectedNames = unselectedList.joinToString { context.getString(it.titleRes) }
        val unselectedTypes = unselectedList.joinToString(",") { it.cardId.toString() }
        LogFactory.getLogger("Debug0322")
            .log(Log.DEBUG, "unselectedName = $unselectedNames, typeStr = $unselectedTypes")

        val editor = prefs.edit()
        editor.putString(CardOrderKeys.selectedKeyFor(serialNumber), selectedKey)
        editor.putString(CardOrderKeys.unselectedKeyFor(serialNumber), unselectedTypes)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later loadOrder already sees the new lists.
        editor.apply()
    }

    fun loadOrder() {
        val selectedKeys = parseIds(getSelectedKeys())
        val unselectedIds = parseIds(getUnselectedKeys())

        val record = MiviRaDeviceManager.findRecordByKey(serialNumber)
        val healthItems = HealthItemConfig.parseItemTypes(HealthItemConfig.getHealthCard(record))
        val items = HealthItemConfig.getItemsForDevice()
        // Items whose itemType appears in the record's health card are dropped before any
        // ordering.
        val itemsFiltered = items.filter { it.itemType !in healthItems }

        // Holds the cards whose ids are in the stored unselected list; below they get isSelected
        // false and go last in cards.
        val selectedCards = itemsFiltered
            .filter { it.cardId in unselectedIds }
            .toMutableList()

        val defaultCards = itemsFiltered
            .filter { it.cardId !in unselectedIds }
            .toMutableList()

        selectedCards.forEach { it.isSelected = false }
        defaultCards.forEach { it.isSelected = true }

        val sortedCards = arrayListOf<CardInfo>()
        // Example: stored selected "3,1", unselected "2", items with ids 1 to 4. defaultCards
        // starts as [1,3,4], this loop moves 3 and then 1 out, and cards ends as 3,1,4,2.
        selectedKeys.forEach { id ->
            val index = defaultCards.indexOfFirst { it.cardId == id }
            // An id not found in defaultCards gives -1 and is skipped. This covers an id that was
            // filtered out, one that is also listed as unselected, and a repeated id.
            if (index in defaultCards.indices) {
                sortedCards.add(defaultCards.removeAt(index))
            }
        }

        sortedCards.addAll(defaultCards)
        sortedCards.addAll(selectedCards)
        cards = sortedCards
    }

    fun reset() {
        clearOrder()
        loadOrder()
    }

    fun clearOrder() {
        val editor = prefs.edit()
        editor.remove(CardOrderKeys.selectedKeyFor(serialNumber))
        editor.remove(CardOrderKeys.unselectedKeyFor(serialNumber))
        editor.apply()
    }

    private fun parseIds(input: String): List<Int> {
        // Blank and non-numeric pieces are dropped, so "" gives an empty list and "3,,x,5" gives
        // [3,5].
        return input.split(",").filter { it.isNotEmpty() }.mapNotNull { it.toIntOrNull() }
    }
}
