/*
 * Models the rows of a preview list as one closed family. Each variant exposes an id, title and
 * priority for shared handling, and keeps its source object (a repeating task, a note or a
 * calendar event instance) for details.
 */
package app.preview

import app.calendar.CalendarEventInstance
import app.tasks.Note2
import priority.Priority
import repeat.RepeatingTask2

sealed class PreviewItem {
    abstract val id: String
    abstract val title: String
    abstract val priority: Priority?

    data class RepeatingTaskPreview(
        override val id: String,
        override val title: String,
        override val priority: Priority,
        val isCompleted: Boolean = false,
        val repeatingTask: RepeatingTask2,
        val verticalIndicatorColor: Int? = null,
        val projectName: String? = null,
    ) : PreviewItem()

    data class Task(
        override val id: String,
        override val title: String,
        override val priority: Priority,
        val isCompleted: Boolean,
        val note: Note2,
        val verticalIndicatorColor: Int?,
        val projectName: String?,
    ) : PreviewItem()

    /**
     * Only this variant may have a null priority, and it defaults to null, so code reading
     * PreviewItem.priority must allow for null.
     */
    data class Event(
        override val id: String,
        override val title: String,
        override val priority: Priority? = null,
        val isCompleted: Boolean = false,
        val event: CalendarEventInstance,
        val verticalIndicatorColor: Int? = null,
    ) : PreviewItem()
}
