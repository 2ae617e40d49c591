package unnamed

/** The AI toolbox's shortcuts: each opens its own page (AiToolboxFragment). */
enum class ShortcutType {
    Health
}
