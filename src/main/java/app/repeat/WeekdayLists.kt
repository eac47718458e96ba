package app.repeat

/**
 * Weekly flag lists as RepetitionMetadata keeps them: seven entries from Monday to Sunday, where 1
 * marks a selected day.
 */
object WeekdayLists {
    fun defaultWeek(): List<Int> = List(7) { 1 }

    fun emptyWeek(): List<Int> = List(7) { 0 }

    /** Only the day at the zero-based index is selected. */
    fun weekWithDay(index: Int): List<Int> = List(7) { if (it == index) 1 else 0 }
}
