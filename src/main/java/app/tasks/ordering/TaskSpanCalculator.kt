/*
 * Computes grid placement for scheduled tasks and passes it to a SpanSink. applySiblingSpan places
 * a task in a single cell among its parent's scheduled children, and applyChildrenSpan gives the
 * parent a span sized to those children. Both choose a horizontal or vertical layout through
 * isCompact, so a parent's span and its children's cells follow the same direction. Only tasks
 * with the schedule key take part.
 */
package app.tasks.ordering

import geometry.SpanDistance
import geometry.SpanDistances
import kotlin.math.abs
import model.RTaskListItem
import model.SpanRange
import model.TaskKeys
import model.lookup
import spans.SpanSink

fun applySiblingSpan(task: RTaskListItem, sink: SpanSink) {
    // Hands the task's own item span to the support helper.
    android.support.v4.media.session.b_2.a(task.properties.lookup(TaskKeys.itemSpanKey()))

    val parent = task.parent
    val parentHasChildren = parent?.properties?.lookup(TaskKeys.childrenKey()) != null
    val parentProps = parent?.properties?.lookup(TaskKeys.spanKey())

    if (parent == null || !parentHasChildren || (parentProps != null && parentProps.hasNegativeBound())) {
        return
    }

    if (!task.properties.has(TaskKeys.scheduleKey())) {
        return
    }

    val siblings = parent.children.toList().filter { s -> s.properties.has(TaskKeys.scheduleKey()) }

    if (siblings.isEmpty()) {
        return
    }

    // The index is the count of scheduled siblings that start strictly earlier. With starts 0, 5
    // and 9 and the task at 5 it is 1, which gives row 0 column 1 when compact, or row 1 column 0
    // otherwise. Equal starts share an index.
    val compareIndex = siblings.count { s -> s.range.startValue < task.range.startValue }

    val compactRange = isCompact(siblings)
    val row = if (compactRange) 0 else compareIndex
    val rowSpan = 1
    val col = if (compactRange) compareIndex else 0
    val colSpan = 1

    val fillWidth = task.properties.getOrElse(TaskKeys.scheduleKey()) { false }

    val range = SpanSink.Range.of(row, rowSpan, col, colSpan, false, fillWidth)
    // Range.of may yield null, in which case nothing is set.
    if (range != null) {
        sink.setRange(range)
    }
}

fun applyChildrenSpan(task: RTaskListItem, sink: SpanSink) {
    val props = task.properties

    // An explicit span wins and ends the method before any children are counted.
    props.lookup(TaskKeys.spanKey())?.let {
        sink.setSpan(it.toRangeResult())
        return
    }

    val children = if (props.lookup(TaskKeys.childrenKey()) != null) {
        task.children.filter { child ->
            child.properties.has(TaskKeys.scheduleKey())
        }
    } else {
        listOf()
    }

    if (children.isEmpty()) {
        return
    }

    val compactRange = isCompact(children)
    sink.setSpan(SpanSink.Span.of(
            if (compactRange) 1 else children.size,
            if (compactRange) children.size else 1,
            false,
            0))
}

// True when the tasks spread further horizontally than vertically.
private fun isCompact(tasks: List<RTaskListItem>): Boolean {
    // Sums the absolute width and height differences of each adjacent pair. Widths 10 and 30 with
    // heights 5 and 5 give a width of 20 against a height of 0, so the result is compact. A tie is
    // not compact.
    val size = tasks.size
    if (size < 2) {
        return true
    }
    val distance = tasks
            .windowed(2)
            .map { list ->
                val a = list[0]
                val b = list[1]
                SpanDistances.of(
                        abs(a.schedule.position.width() - b.schedule.position.width()),
                        abs(a.schedule.position.height() - b.schedule.position.height()))
            }
            .reduce(SpanDistance::plus)
    return distance.height() < distance.width()
}

private fun SpanRange.toRangeResult(): SpanSink.Span {
    return SpanSink.Span.of(start, end, false, 0)
}

private fun SpanRange.hasNegativeBound(): Boolean {
    return start < 0 || end < 0
}

fun hasScheduleInfo(task: RTaskListItem): Boolean {
    return task.properties.lookup(TaskKeys.spanKey()) != null || task.properties.lookup(TaskKeys.childrenKey()) != null
}
