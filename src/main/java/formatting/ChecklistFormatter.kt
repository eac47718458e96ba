package formatting

import app.checklist.ChecklistItem2
import app.checklist.ChecklistMetadata
import notes.ItemStatus

/**
 * Text forms of a checklist: one item as a line of shared text, and the completed/total counts.
 */
object ChecklistFormatter {
    /** A box ticked for a done item, crossed for a cancelled one, empty otherwise, then the title. */
    fun format(item: ChecklistItem2): String {
        val box = when (item.status) {
            ItemStatus.DONE -> "☑"
            ItemStatus.CANCELLED -> "☒"
            ItemStatus.PENDING -> "☐"
        }
        return "$box ${item.title}"
    }

    /** [ratioFormat] takes the completed count, then the total: "%d/%d" gives "1/3". */
    fun format(metadata: ChecklistMetadata, ratioFormat: String): String =
        String.format(ratioFormat, metadata.completed, metadata.total)
}
