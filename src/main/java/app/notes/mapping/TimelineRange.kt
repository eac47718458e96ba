package app.notes.mapping

import notes.ItemStatus
import notes.NoteType

/**
 * The notes of a widget's timeline window: a timestamp between startEpoch and endEpoch (both
 * inclusive, epoch seconds). excludeRegularTasks leaves out plain notes (tasks only, as the
 * timeline's own range query does when notes are hidden), excludeRepeating the instances of
 * repeating tasks, and excludeDrafts the tasks still pending.
 */
class TimelineRange(
    private val startEpoch: Long,
    private val endEpoch: Long,
    private val excludeRepeating: Boolean,
    private val excludeRegularTasks: Boolean,
    private val excludeDrafts: Boolean
) : NoteFilter() {
    override fun applyTo(builder: NoteQueryBuilder) {
        builder.appendCondition("note.timestamp >= ?", startEpoch)
        builder.appendCondition("note.timestamp <= ?", endEpoch)
        if (excludeRepeating) {
            builder.appendCondition("note.rtask_id IS NULL")
        }
        if (excludeRegularTasks) {
            builder.appendCondition("note.note_type = ?", NoteType.TASK.toEntityValue())
        }
        if (excludeDrafts) {
            builder.appendCondition("(note.note_type != ? OR note.task_status != ?)", NoteType.TASK.toEntityValue(), ItemStatus.PENDING.toCode())
        }
    }
}
