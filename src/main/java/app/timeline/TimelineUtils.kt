/*
 * Publishes spans for chart card holders into a LazyListScope. publishClusterSummary adds one
 * ItemSpan for a holder, taken from its own span feature or sized from the marked children of a
 * cluster. publishLeadingMarker adds a MarkerSpan for a marked child of a cluster, placed by how
 * many marked siblings precede it. Both call isCompactGroup on the marked children to choose which
 * span argument carries the count or the index.
 */
package app.timeline

import android.support.v4.media.session.ValueCheck
import geometry.Vec2
import kotlin.math.absoluteValue
import nodes.AddTaskViewHolder
import nodes.BookmarkRoute
import nodes.ChartCardViewHolder
import nodes.getOrNull
import spans.LazyListScope

object TimelineUtils {
    /**
     * Fewer than two items count as compact, which also keeps reduce off an empty list. For
     * example, positions (0,0), (10,1), (20,0) sum to x=20, y=2, so the group is compact; equal
     * sums are not.
     */
    private fun isCompactGroup(items: List<ChartCardViewHolder>): Boolean {
        if (items.size < 2) {
            return true
        }

        // Sum of the absolute offsets between neighbouring items
        val delta = items.zipWithNext { a, b ->
            val previous = a.position().vector()
            val current = b.position().vector()
            Vec2.of((previous.x - current.x).absoluteValue, (previous.y - current.y).absoluteValue)
        }.reduce { a, b -> a + b }

        return delta.y < delta.x
    }

    fun hasLocation(holder: ChartCardViewHolder): Boolean {
        return holder.features().getOrNull(BookmarkRoute.spanKey()) != null || holder.features().getOrNull(BookmarkRoute.clusterKey()) != null
    }

    fun publishClusterSummary(holder: ChartCardViewHolder, scope: LazyListScope) {
        val span = holder.features().getOrNull(BookmarkRoute.spanKey())
        // A holder's own span wins and ends the call, so the cluster path is skipped.
        if (span != null) {
            scope.addSpan(span.toSpan())
            return
        }

        val children = mutableListOf<ChartCardViewHolder>()

        // Only a cluster holder collects children, and only the marked ones; with none, nothing is
        // published.
        if (holder.features().getOrNull(BookmarkRoute.clusterKey()) != null) {
            holder.children().forEach { child ->
                if (child.features().has(BookmarkRoute.markerKey())) {
                    children.add(child)
                }
            }
        }

        if (children.isNotEmpty()) {
            val isCompact = isCompactGroup(children)
            // For n marked children, a compact group gives (1, n) and any other gives (n, 1).
            scope.addSpan(LazyListScope.ItemSpan.of(
                    if (isCompact) 1 else children.size,
                    if (isCompact) children.size else 1,
                    false,
                    0))
        }
    }

    fun publishLeadingMarker(holder: ChartCardViewHolder, scope: LazyListScope) {
        ValueCheck.check(holder.features().getOrNull(BookmarkRoute.requiredKey()))

        val parent = holder.parent()

        if (parent != null && parent.features().getOrNull(BookmarkRoute.clusterKey()) != null) {
            val span = parent.features().getOrNull(BookmarkRoute.spanKey())
            // A missing span passes, since null is not true; a span with a negative index or count
            // skips the marker.
            if (span?.isNegativeRange() != true && holder.features().has(BookmarkRoute.markerKey())) {
                val children = mutableListOf<ChartCardViewHolder>()
                // Number of marked siblings ordered before this holder
                var selfIndex = 0
                parent.children().forEach { child ->
                    if (child.features().has(BookmarkRoute.markerKey())) {
                        children.add(child)

                        // The comparison is strict less-than, so siblings of equal order, the
                        // holder included, do not raise the index.
                        if (child.time().order() < holder.time().order()) {
                            selfIndex += 1
                        }
                    }
                }

                if (children.isNotEmpty()) {
                    val isCompact = isCompactGroup(children)

                    // With selfIndex 2, a compact group gives (0, 1, 2, 1, ...) and any other
                    // gives (2, 1, 0, 1, ...). A null result publishes nothing.
                    LazyListScope.MarkerSpan.of(
                            if (isCompact) 0 else selfIndex,
                            1,
                            if (isCompact) selfIndex else 0,
                            1,
                            false,
                            holder.features().getOrDefault(BookmarkRoute.markerKey()) { false })?.let {
                        scope.addMarkedSpan(it)
                    }
                }
            }
        }
    }

    private fun AddTaskViewHolder.isNegativeRange(): Boolean {
        return this.index() < 0 || this.count() < 0
    }

    private fun AddTaskViewHolder.toSpan(): LazyListScope.ItemSpan {
        return LazyListScope.ItemSpan.of(
                this.index(),
                this.count(),
                false,
                0
        )
    }
}
