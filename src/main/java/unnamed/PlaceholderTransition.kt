package unnamed

/**
 * Defines the transitions between items.
 * For example, from item to placeholder and vice versa.
 * Also contains a transition for changing the position of the placeholder.
 */
enum class PlaceholderTransition {
    ITEM_TO_PLACEHOLDER,
    PLACEHOLDER_TO_ITEM,
    /**
     * The trailing semicolon is optional since the enum declares no members.
     */
    PLACEHOLDER_POSITION_CHANGE;
}
