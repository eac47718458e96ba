/*
 * Positions time blocks in a day column. Items are sorted by start, with longer blocks first on
 * ties, and chained into groups whose padded spans overlap. Each group gets as many columns as its
 * packing uses, up to a limit. Within a group, blocks are re-sorted by kind and priority and
 * greedily packed into the lowest free column, and blocks that land past the limit are gathered
 * into a collapsed strip. Vertical positions scale minutes of day by the hour height, while
 * horizontal sizes are fractions of the full width.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import java.time.LocalTime
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit

import notes.NoteType
import blocks.TimeBlockItem

internal object TimeBlockLayout {
    /**
     * Regular items come first, then non-TASK notes, then all-day items. Ties go to the earlier
     * start, then higher priority (missing counts as 0), then higher rank, then case-insensitive
     * title. This order decides which blocks win the lower columns.
     */
    private val sortOrder: Comparator<TimeBlockItem> =
        compareBy<TimeBlockItem> { priorityOf(it) }
            .thenBy { it.start }
            .thenByDescending { it.priority?.value ?: 0 }
            .thenByDescending { it.rank }
            .thenBy { it.title.lowercase() }

    private fun priorityOf(item: TimeBlockItem): Int {
        return when {
            item.isAllDay -> 2
            item is TimeBlockItem.Task && item.item.noteType != NoteType.TASK -> 1
            else -> 0
        }
    }

    /**
     * Greedy packing: each item takes the lowest column not held by an earlier item it overlaps in
     * padded time. Example: A 9:00–10:00, B 9:30–10:30 and C 10:15–11:00 get columns 0, 1 and 0,
     * since C only overlaps B.
     */
    private fun assignColumns(sorted: List<TimeBlockItem>): IntArray {
        val columns = IntArray(sorted.size) { -1 }
        for (i in sorted.indices) {
            val used = BooleanArray(sorted.size)
            for (j in 0 until i) {
                if (overlaps(sorted[j], sorted[i])) used[columns[j]] = true
            }
            // Only earlier items have columns set, and there are at most i of them, so a free
            // column is always found at or below i and the clamp never changes the result.
            var col = 0
            while (col < sorted.size && used[col]) col++
            columns[i] = col.coerceAtMost(sorted.size - 1)
        }
        return columns
    }

    /**
     * Sweep line over padded start and end edges, where the peak count of open blocks is the
     * group's depth. Example: 9:00–10:00, 9:30–11:00 and 10:00–10:30 give 2, because the first
     * ends at 10:00 before the third starts.
     */
    private fun maxOverlap(blocks: List<TimeBlockItem>): Int {
        if (blocks.isEmpty()) return 0
        if (blocks.size == 1) return 1

        val edges = mutableListOf<TimeEdge>()
        blocks.forEach {
            edges.add(TimeEdge(it.start, isStart = true))
            edges.add(TimeEdge(paddedEnd(it), isStart = false))
        }

        // At equal times ends sort before starts, so back-to-back blocks don't count as overlapping.
        edges.sortWith(
            compareBy<TimeEdge> { it.time }
                .thenBy { if (it.isStart) 1 else 0 }
        )

        var active = 0
        var maxActive = 0
        edges.forEach {
            if (it.isStart) {
                active++
                maxActive = maxOf(maxActive, active)
            } else {
                active--
            }
        }
        return maxActive
    }

    /**
     * Expects input sorted by start. A group keeps growing while the next item starts before the
     * furthest padded end seen so far, so overlap chains: 9:00–10:00, 9:30–11:00 and 10:30–11:30
     * form one group even though the first and last never meet.
     */
    private fun groupOverlapping(sorted: List<TimeBlockItem>): List<OverlapGroup> {
        val groups = mutableListOf<OverlapGroup>()
        var i = 0
        while (i < sorted.size) {
            val seed = sorted[i]
            val members = mutableListOf(seed)
            var groupEnd = paddedEnd(seed)
            i++

            while (i < sorted.size && sorted[i].start < groupEnd) {
                val item = sorted[i]
                members.add(item)
                val end = paddedEnd(item)
                if (end > groupEnd) groupEnd = end
                i++
            }

            val depth = maxOverlap(members)
            groups.add(
                OverlapGroup(
                    items = members,
                    depth = depth,
                )
            )
        }
        return groups
    }

    /**
     * Falls back to duration only on ties, and the longer block is ordered first because b's
     * duration is compared against a's.
     */
    class DurationComparator(
        private val c: Comparator<TimeBlockItem>,
    ) : java.util.Comparator<TimeBlockItem> {
        override fun compare(a: TimeBlockItem, b: TimeBlockItem): Int {
            val result = c.compare(a, b)
            if (result != 0) return result
            val bdur = b.start.until(b.end, ChronoUnit.MINUTES)
            val dur = a.start.until(a.end, ChronoUnit.MINUTES)
            return bdur.compareTo(dur)
        }
    }

    class StartTimeComparator : java.util.Comparator<TimeBlockItem> {
        override fun compare(a: TimeBlockItem, b: TimeBlockItem): Int {
            return a.start.compareTo(b.start)
        }
    }

    /**
     * Width and left are fractions of the full width, while top and height are in the units of
     * hourHeight.
     */
    fun computeLayout(
        items: List<TimeBlockItem>,
        hourHeight: Float,
        maxColumns: Int,
        gap: Float,
    ): LayoutResult {
        if (items.isEmpty()) return LayoutResult(emptyList(), emptyList())

        val comparator = DurationComparator(StartTimeComparator())
        val groups = groupOverlapping(items.sortedWith(comparator))

        val positioned = mutableListOf<PositionedBlock>()
        val collapsed = mutableListOf<CollapsedGroup>()

        groups.forEach { group ->
            val sorted = group.items.sortedWith(sortOrder)
            val columns = assignColumns(sorted)
            val columnsNeeded = maxOf(group.depth, columns.max() + 1)
            // When the depth fits, the columns split the whole width. Otherwise only maxColumns
            // columns share 1 - gap, and the gap holds the collapsed strip. Example: depth 4,
            // maxColumns 3 and gap 0.2 give inner (1 - 0.2) / 3 ≈ 0.267, and the strip starts at
            // 0.8.
            val columnsForLayout = if (columnsNeeded <= maxColumns) columnsNeeded else maxColumns
            val adjustedGap = if (columnsNeeded <= maxColumns) 0f else gap
            val inner = (1f - adjustedGap) / columnsForLayout

            // Blocks past maxColumns are collected into a group shown in the reserved gap on the right.
            val overflowRow = mutableListOf<PositionedBlock>()

            sorted.forEachIndexed { idx, item ->
                val top = topOffset(item.start, hourHeight)
                val h = heightFor(item.start, paddedEnd(item), hourHeight)
                val col = columns[idx]
                val block = PositionedBlock(
                    item = item,
                    top = top,
                    height = h,
                    width = inner,
                    left = col.toFloat() * inner,
                    column = col,
                    totalColumns = columnsForLayout,
                )

                if (columnsNeeded > maxColumns && col >= maxColumns) {
                    overflowRow.add(block)
                } else {
                    positioned.add(block)
                }
            }

            if (overflowRow.isNotEmpty()) {
                // The strip spans from the earliest top to the lowest bottom among the overflowed
                // blocks.
                val groupTop = overflowRow.minOf { it.top }
                val groupBottom = overflowRow.maxOf { it.top + it.height }
                collapsed.add(
                    CollapsedGroup(
                        items = overflowRow.map { it.item },
                        top = groupTop,
                        height = groupBottom - groupTop,
                        width = adjustedGap,
                        left = maxColumns * inner,
                    )
                )
            }
        }

        return LayoutResult(positioned, collapsed)
    }

    fun layout(
        items: List<TimeBlockItem>,
        hourHeight: Float,
        maxColumns: Int,
    ): List<PositionedBlock> {
        // With a zero gap, overflowed blocks still go only into the collapsed result, which is
        // discarded here, so they are not returned at all.
        return computeLayout(items, hourHeight, maxColumns, 0f).positioned
    }

    /**
     * Example: 9:30 is minute 570, so the top is 9.5 * hourHeight.
     */
    fun topOffset(time: LocalTime, hourHeight: Float): Float {
        val startMinutes = time.get(ChronoField.MINUTE_OF_DAY)
        return (startMinutes / 60f) * hourHeight
    }

    fun heightFor(start: LocalTime, end: LocalTime, hourHeight: Float): Float {
        val startMinutes = start[ChronoField.MINUTE_OF_DAY].toLong()
        val endMinutes = end[ChronoField.MINUTE_OF_DAY].toLong()
        // Clamped to one minute so an end at or before the start still yields a visible height.
        val duration = (endMinutes - startMinutes).coerceAtLeast(1L)
        return (duration / 60f) * hourHeight
    }

    // Every block takes at least 15 minutes for layout, capped at the end of the day.
    private fun paddedEnd(item: TimeBlockItem): LocalTime {
        // LocalTime.plusMinutes wraps past midnight, so a start at 23:50 would give 00:05. The
        // second-of-day check uses LocalTime.MAX instead.
        val endTime = if (item.start.toSecondOfDay() + 15 * 60 >= 24 * 60 * 60) {
            LocalTime.MAX
        } else {
            item.start.plusMinutes(15)
        }
        return maxOf(item.end, endTime)
    }

    private fun overlaps(a: TimeBlockItem, b: TimeBlockItem): Boolean {
        val aEnd = paddedEnd(a)
        val bEnd = paddedEnd(b)
        // Intervals are half-open on padded ends, so blocks that merely touch do not overlap,
        // which matches the edge order in maxOverlap.
        return a.start < bEnd && b.start < aEnd
    }
}
