package app.stats

/** One cell of a habit strip: done, a day or month without a completion, or outside the history. */
enum class DayStatus { DONE, REST, NONE }
