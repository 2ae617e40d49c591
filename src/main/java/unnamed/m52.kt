/*
 * Declares three constants, REFRESH, PREPEND and APPEND, for callers to branch on.
 */
package unnamed

enum class m52 {
    REFRESH,

    PREPEND,

    APPEND
}
