package app.card

/** One day of a habit row: nothing scheduled, done, missed, or still to come. */
enum class HabitDay { NOT_SCHEDULED, DONE, MISSED, FUTURE }
