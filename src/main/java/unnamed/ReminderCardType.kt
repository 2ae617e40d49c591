package unnamed

/** A card of the health reminders (1 lift wrist, 2 sedentary, 3 drink water); None: no card. */
enum class ReminderCardType(val code: Int) {
    None(0), LiftWrist(1), SedentaryReminder(2), DrinkWaterReminder(3);

    companion object {
        fun from(code: Int): ReminderCardType? = entries.firstOrNull { it.code == code && it != None }
    }
}

/** A health reminder card: its type (1..3), card, name and description, and its status text. */
class ReminderItem(val type: Int, val cardType: ReminderCardType, val nameRes: Int, val descRes: Int, var value: String)
