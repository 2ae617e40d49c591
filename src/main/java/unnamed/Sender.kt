package unnamed

/** Who wrote a dialogue entry: the user or the AI. */
enum class Sender { Me, Other }
