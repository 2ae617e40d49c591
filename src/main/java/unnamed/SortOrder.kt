/*
 * The two sort directions: ascending (ASC) and descending (DESC).
 */
package unnamed

enum class SortOrder {
    ASC, DESC
}
