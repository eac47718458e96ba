package app.schedule

/**
 * Checklist progress of an agenda task: done items out of all items.
 */
data class Progress(val done: Int, val outOf: Int) {
    val total: Int
        get() = outOf

    /** False for an empty checklist, which the cards show as no checklist. */
    val hasItems: Boolean
        get() = outOf > 0
}
