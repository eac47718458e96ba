package app.nlp

/**
 * How a parsed reminder is placed: at a time from now (ABSOLUTE), a number of minutes before the
 * task's due time (BEFORE), or at a clock time on the task's day (ON_DAY).
 */
enum class ReminderType {
    ABSOLUTE,
    BEFORE,
    ON_DAY
}
