/*
 * Unit tests, with no Android runtime, for two pieces of checklist logic: the order value
 * `RelativePositioner` picks for an item inserted beside an anchor, and how `ItemsDiffCallback`
 * matches and compares rows.
 */
package com.obnelor.reflog.features.checklist

import app.checklist.ChecklistItem2
import app.checklist.newItem
import notes.ItemStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Where a checklist item lands when inserted next to another, and how rows keep their identity. */
class ChecklistOrderTest {
    /**
     * The id `newItem` gives is replaced with the passed id, so anchors and diff rows are found by
     * a known id.
     */
    private fun item(id: String, order: Float) = newItem(id, "c1", order).copy(id = id)

    /**
     * The list is not sorted by order, so the expected neighbours show the positioner goes by
     * order values rather than list position.
     */
    private val items = listOf(item("c", 5f), item("a", 1f), item("b", 2f))

    @Test
    fun insertNextToAnItemTakesAnOrderBetweenItsNeighbours() {
        // The results are a new order and the order above it. After b (2) the next order is c (5),
        // giving the midpoint 3.5. Before the lowest item a (1) it gives 1 - 1 = 0. After the last
        // item c it gives 5 + 1 = 6 and no upper neighbour. An anchor not in the list gives null.
        assertEquals(3.5f to 5f, RelativePositioner.computeOrderNear(item("b", 2f), items, placeAfter = true))
        assertEquals(0f to 1f, RelativePositioner.computeOrderNear(item("a", 1f), items, placeAfter = false))
        assertEquals(6f to null, RelativePositioner.computeOrderNear(item("c", 5f), items, placeAfter = true))
        assertNull(RelativePositioner.computeOrderNear(item("x", 9f), items, placeAfter = true))
    }

    @Test
    fun rowsMatchByIdAndRedrawWhenAnyFieldChanges() {
        val old = listOf<ChecklistItem2>(item("a", 1f))
        val renamed = listOf(old[0].copy(title = "renamed", status = ItemStatus.DONE))
        val diff = ItemsDiffCallback(old, renamed)
        assertTrue(diff.areItemsTheSame(0, 0))
        assertFalse(diff.areContentsTheSame(0, 0))
        assertFalse(ItemsDiffCallback(old, listOf(item("b", 1f))).areItemsTheSame(0, 0))
    }
}
