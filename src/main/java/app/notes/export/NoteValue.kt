/*
 * Holds one exported note field value as plain text, a priority or a status.
 */
package app.notes.export

import notes.ItemStatus

sealed class NoteValue {
    data class Text(val text: String) : NoteValue()
    data class Priority(val priority: priority.Priority) : NoteValue()
    data class Status(val status: ItemStatus) : NoteValue()
}
