/*
 * Turns an edited checklist into the progress a repeating task stores with it.
 */
package checklists

import app.checklist.Checklist2
import app.checklist.ChecklistMetadata
import notes.ItemStatus

object ChecklistMapper {

    /** Counts the items that are not deleted, and of those the done ones (as the checklist DAO does). */
    fun map(checklist: Checklist2): ChecklistMetadata {
        val items = checklist.items.filter { !it.deleted }
        return ChecklistMetadata(checklist.id, items.size, items.count { it.status == ItemStatus.DONE })
    }
}
