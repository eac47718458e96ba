/*
 * Tests every sort mode of the task list and the order rebalancer. sortBySortMode orders notes by
 * a main key with fixed tie-breaks. OrderRebalancer keeps the orders that already increase,
 * replaces the others and fills missing ones.
 */
package app.sorting

import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.createTask
import due.DueTimestamp
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import java.util.Locale
import notes.NoteType
import org.junit.Assert.assertEquals
import org.junit.Test
import priority.Priority

class TaskSortTest {
    /**
     * A fixed UTC base, so creation times differ only by the given hours.
     */
    private val base = ZonedDateTime.of(2024, 3, 1, 9, 0, 0, 0, java.time.ZoneId.of("UTC"))

    /**
     * dueDay is a day of March 2024 at noon, and a null listOrder leaves the note on no list.
     */
    private fun task(id: String, priority: Priority = Priority.UNPRIORITZED, dueDay: Int? = null, createdHour: Long = 0, title: String = id, listOrder: Float? = null): Note2 =
        createTask(type = NoteType.TASK).copy(
            id = id, title = title, priority = priority, created = base.plusHours(createdHour),
            timestamp = dueDay?.let { DueTimestamp.of(LocalDate.of(2024, 3, it), LocalTime.NOON) },
            list = listOrder?.let { NoteBoardList("list", it) },
        )

    /**
     * Sorts with Locale.ROOT and returns the ids for comparison.
     */
    private fun List<Note2>.sorted(mode: SortMode) = sortBySortMode(mode, Locale.ROOT).map { it.id }

    @Test
    fun priorityOrdersBreakTiesByDueThenCreation() {
        val notes = listOf(
            task("low", Priority.LOW), task("undatedHigh", Priority.HIGH, createdHour = 1),
            task("lateHigh", Priority.HIGH, dueDay = 9), task("earlyHigh", Priority.HIGH, dueDay = 2),
            task("urgent", Priority.URGENT), task("none"),
        )
        // The three HIGH tasks are ordered by due date, earliest first, with the undated one after
        // them. Unprioritized notes come after LOW.
        assertEquals(listOf("urgent", "earlyHigh", "lateHigh", "undatedHigh", "low", "none"), notes.sorted(SortMode.PRIORITY_DESC))
        // Ascending compares creation before the due time.
        assertEquals(listOf("none", "low", "earlyHigh", "lateHigh", "undatedHigh", "urgent"), notes.sorted(SortMode.PRIORITY_ASC))
    }

    @Test
    fun dueDateOrdersKeepUndatedLastAndPreferHigherPriorityOnTies() {
        val notes = listOf(task("undated"), task("day5", dueDay = 5), task("day2Low", Priority.LOW, dueDay = 2), task("day2Urgent", Priority.URGENT, dueDay = 2))
        // The two tasks on March 2 are ordered by priority, URGENT before LOW.
        assertEquals(listOf("day2Urgent", "day2Low", "day5", "undated"), notes.sorted(SortMode.DUE_DATE_ASC))
        // Descending reverses the dates but still puts undated notes last and URGENT first within
        // a date.
        assertEquals(listOf("day5", "day2Urgent", "day2Low", "undated"), notes.sorted(SortMode.DUE_DATE_DESC))
    }

    @Test
    fun createdAlphabetAndManualOrders() {
        val notes = listOf(task("b", createdHour = 2, title = "banana", listOrder = 3f), task("a", createdHour = 1, title = "", listOrder = null).copy(description = "Apple"), task("c", createdHour = 3, title = "cherry", listOrder = 1f))
        // Creation hours are c 3, b 2, a 1.
        assertEquals(listOf("c", "b", "a"), notes.sorted(SortMode.CREATED_DESC))
        assertEquals(listOf("a", "b", "c"), notes.sorted(SortMode.CREATED_ASC))
        // An empty title sorts by its description.
        assertEquals(listOf("a", "b", "c"), notes.sorted(SortMode.ALPHABET_ASC))
        assertEquals(listOf("c", "b", "a"), notes.sorted(SortMode.ALPHABET_DESC))
        // Notes on no list (null order) come first.
        assertEquals(listOf("a", "c", "b"), notes.sorted(SortMode.MANUAL))
    }

    @Test
    fun rebalancerKeepsTheLongestIncreasingRunAndFillsGaps() {
        val orders = listOf(5f, 1f, 2f, 9f, 3f).mapIndexed { i, o -> OrderRebalancer.Order("n$i", o) }
        // 1, 2 and 3 keep their values. The 5 ahead of 1 becomes 0, and the 9 between 2 and 3
        // becomes their midpoint, 2.5.
        assertEquals(listOf(0f, 1f, 2f, 2.5f, 3f), OrderRebalancer.reassignOrders(orders).map { it.order })
        // Both gaps between 1 and 4 get the same midpoint, 2.5, not evenly spread values.
        assertEquals(listOf(1f, 2.5f, 2.5f, 4f), OrderRebalancer.interpolateOrders(listOf(1f, null, null, 4f)))
        // With no known order at all, the values are fixed ones 10 apart.
        assertEquals(listOf(1368f, 1378f), OrderRebalancer.interpolateOrders(listOf(null, null)))
    }
}
