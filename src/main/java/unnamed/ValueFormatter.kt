package unnamed

/** Turns values into display text; TimeFormatter is the kind for timestamps. Nothing calls a member of it. */
interface ValueFormatter
