/*
 * Checks checklist progress, the two item orders and the mapping of items to and from database
 * entities. Both the newer helpers and the older createItem and sortItems are covered.
 */
package app.checklist

import app.checklist.ChecklistItemUtils.sortedItems
import com.obnelor.reflog.core.db.entity.ChecklistMetadataEntity
import java.time.ZonedDateTime
import notes.ItemStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChecklistTest {
    /**
     * The item id is its title, so the assertions can compare orders by title.
     */
    private fun item(title: String, status: ItemStatus, order: Float) = newItem(title, "c1", order).copy(id = title, status = status)

    @Test
    fun progressCountsDoneItemsAndItemsSortPendingCancelledDone() {
        // The orders are given out of sequence, with "a" (3) listed after "b" (4).
        val items = listOf(item("done", ItemStatus.DONE, 1f), item("cancelled", ItemStatus.CANCELLED, 2f), item("b", ItemStatus.PENDING, 4f), item("a", ItemStatus.PENDING, 3f))
        val checklist = newEmptyState().copy(id = "c1", items = items)
        val progress = checklist.toChecklistProgress()
        // Four items in all, and only the DONE one counts as completed; the cancelled one does
        // not.
        assertEquals(listOf("c1", "4", "1"), listOf(progress.id, "${progress.total}", "${progress.completed}"))
        assertEquals(ChecklistMetadata("m", 5, 2), ChecklistMetadataEntity("m", 5, 2).toProgress())
        // With checked items moved to the end, the pending items come first by order, then the
        // cancelled one, then the done one.
        assertEquals(listOf("a", "b", "cancelled", "done"), checklist.sortedItems(moveCheckedToEnd = true).map { it.title })
        // Without moving, the items keep their plain order of 1, 2, 3, 4.
        assertEquals(listOf("done", "cancelled", "a", "b"), checklist.sortedItems(moveCheckedToEnd = false).map { it.title })

        val legacy = items.map { createItem(it.title, "c1", it.order).copy(id = it.id, status = it.status) }
        // The older helpers must give the same order.
        assertEquals(listOf("a", "b", "cancelled", "done"), sortItems(legacy, placeDoneAtLast = true).map { it.title })
    }

    @Test
    fun itemEntityKeepsACompletionTimeOnlyForDoneItems() {
        // Nanoseconds are cut because the entity keeps whole epoch seconds.
        val updated = ZonedDateTime.now().withNano(0)
        val done = item("x", ItemStatus.DONE, 1f).copy(updated = updated)
        val entity = done.toItemEntity()
        // A done item's completion time is taken from its updated time.
        assertEquals(updated.toEpochSecond(), entity.completedAt)
        assertEquals(1, entity.status)
        // A pending item keeps no completion time, even when one is set.
        assertNull(done.copy(status = ItemStatus.PENDING, completedAt = updated).toItemEntity().completedAt)

        val back = entity.toDomainItem()
        assertEquals(ItemStatus.DONE, back.status)
        assertEquals(updated.toEpochSecond(), back.completedAt?.toEpochSecond())
        // created and updated are taken from the result so they do not affect the check; every
        // other field must survive the round trip.
        assertEquals(done.copy(completedAt = back.completedAt, created = back.created, updated = back.updated), back)
    }
}
