package app.reminder

/**
 * Which reminders a due time allows, from the fewest to the most: CUSTOM (no due date, only a
 * chosen time), ABS_DAY (a date without a time) and RELATIVE (a date and a time). level grows in
 * that order.
 */
enum class ReminderType(val level: Int) {
    CUSTOM(0),
    ABS_DAY(1),
    RELATIVE(2)
}
