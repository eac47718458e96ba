/*
 * The details line of a repeating task's card.
 */
package meta

import java.time.LocalDate

/**
 * [due] is the repetition and time of day, [dueDate] the day the repetition ends (null: never),
 * [reminders] the number of reminders and [checklists] the number of checklist items.
 */
data class TaskMeta(
    val dueDate: LocalDate?,
    val due: String,
    val reminders: Int,
    val checklists: Int,
)
