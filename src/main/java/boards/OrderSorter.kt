package boards

/**
 * Sort orders for a manually ordered list. assignOrders gives the items of a list, taken in their
 * new display order, orders that rise along the list, keeping each item's old order where it
 * still fits; normalize sorts entries by order and lifts any order that does not rise above the
 * one before it.
 */
object OrderSorter {

    data class OrderEntry(val id: String, val order: Float)

    fun assignOrders(orders: List<Float?>): List<Float> {
        val assigned = ArrayList<Float>(orders.size)
        for (order in orders) {
            val previous = assigned.lastOrNull()
            assigned += when {
                previous == null -> order ?: 1f
                order != null && order > previous -> order
                else -> previous + 1f
            }
        }
        return assigned
    }

    fun normalize(entries: List<OrderEntry>): List<OrderEntry> {
        val result = ArrayList<OrderEntry>(entries.size)
        for (entry in entries.sortedBy { it.order }) {
            val previous = result.lastOrNull()?.order
            result += if (previous != null && entry.order <= previous) entry.copy(order = previous + 1f) else entry
        }
        return result
    }
}
