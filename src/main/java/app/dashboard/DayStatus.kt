package app.dashboard

/** One day of a habit row: nothing scheduled, done, missed, or still to come. */
enum class DayStatus { NOT_SCHEDULED, DONE, MISSED, FUTURE }
