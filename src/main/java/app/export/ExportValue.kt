package app.export

import notes.ItemStatus as TaskStatus

// A typed value of one exported note field.
sealed class ExportValue {
    data class Text(val text: String) : ExportValue()

    /**
     * Status and Priority stay typed; every other field comes through as Text.
     */
    data class Status(val status: TaskStatus) : ExportValue()

    data class Priority(val priority: app.priority.Priority) : ExportValue()
}
