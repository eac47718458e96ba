package notedata

import app.notes.mapping.toCode
import notedb.statusMessageRes
import notes.ItemStatus

/**
 * The unplanned screen's view of a task status: the code stored in its section settings, and the
 * message that confirms a status change.
 */
object TaskStatusMapper {
    fun toCode(status: ItemStatus): Int = status.toCode()

    fun fromCode(code: Int): ItemStatus = app.notes.mapping.fromCode(code)

    fun titleRes(status: ItemStatus): Int = statusMessageRes(status)
}
