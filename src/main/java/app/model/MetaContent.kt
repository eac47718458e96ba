/*
 * Holds a repetition label, an optional time, a reminder flag and a checklist count.
 */
package app.model

data class MetaContent(val repetition: String,
                       val time: String?,
                       val hasReminder: Boolean = false,
                       val checklistCount: Int = 0)
