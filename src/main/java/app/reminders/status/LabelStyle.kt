package app.reminders.status

/**
 * How a status label is drawn: PILL for a badge, NEUTRAL_PILL for a badge without emphasis, PLAIN
 * for running text.
 */
enum class LabelStyle {
    PILL,
    NEUTRAL_PILL,
    PLAIN
}
