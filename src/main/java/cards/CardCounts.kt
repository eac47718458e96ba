package cards

/**
 * How many events, tasks and checklist items the today card of the timeline counts.
 */
data class CardCounts(
    val notesCount: Int,
    val tasksCount: Int,
    val checklistCount: Int
) {
    val total: Int
        get() = notesCount + tasksCount + checklistCount
}
