package com.obnelor.reflog.features.checklist

import app.checklist.ChecklistItem2
import com.obnelor.reflog.utils.negativeAsNull

/**
 * Computes a fractional order that places an item between its neighbours without renumbering the
 * others.
 */
object RelativePositioner {

    private fun orderBetween(prev: Float?, next: Float?): Float = when {
        // if both are provided, the order is the mean of the two.
        prev != null && next != null -> (prev + next) / 2
        // if previous is null, then it should be just before next
        prev == null && next != null -> next - 1
        // if prev is not null but next is null, then order is just after prev
        prev != null && next == null -> prev + 1
        else -> 16384f
        // else order doesn't really matter
    }

    /**
     * Returns the new order paired with the order of the item that will follow it, which is null
     * at the end. With orders 1, 2, 5 and placeAfter on 2, the result is 3.5 to 5. Placing before
     * 1 gives 0 to 1.
     */
    fun computeOrderNear(
        relativeItem: ChecklistItem2,
        items: List<ChecklistItem2>,
        placeAfter: Boolean,
    ): Pair<Float, Float?>? {

        // Sorted here so callers may pass items in any order.
        val sortedItems = items.sortedWith(ItemOrderComparator())
        val index = sortedItems.indexOfFirst { it.id == relativeItem.id }.negativeAsNull()
        if (index != null) {
            val prev = if (placeAfter) {
                sortedItems[index].order
            } else {
                sortedItems.getOrNull(index - 1)?.order
            }

            val next = if (placeAfter) {
                sortedItems.getOrNull(index + 1)?.order
            } else {
                sortedItems[index].order
            }

            return orderBetween(prev, next) to next
        }
        return null
    }

    private class ItemOrderComparator : Comparator<ChecklistItem2> {
        override fun compare(o1: ChecklistItem2, o2: ChecklistItem2): Int = compareValues(o1.order, o2.order)
    }
}
