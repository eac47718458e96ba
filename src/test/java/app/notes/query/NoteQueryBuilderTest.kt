/*
 * Tests the SQL text and argument array the note query builder makes from a filter. Each condition
 * is appended in a fixed order, and each value is added to the array in the same order as its ?
 * placeholder. create(false) selects whole rows and create(true) counts them, and a board-list
 * filter adds a LEFT JOIN.
 */
package app.notes.query

import notes.ItemStatus
import notes.NoteType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class NoteQueryBuilderTest {
    @Test
    fun exportFilterBindsEveryValueInPlaceholderOrder() {
        val filter = NoteFilter.Export(100L, null, false, listOf("l1", "l2"), true, listOf("t1"), ItemStatus.DONE, NoteType.TASK, listOf(3, 4))
        val (sql, args) = NoteQueryBuilder.create(false).build(filter)
        assertEquals(
            "SELECT note.* FROM note LEFT JOIN board_list_note ON board_list_note.note_id = note.id " +
                " WHERE note.timestamp >= ?  AND note.id IN (SELECT note_id FROM note_tag WHERE tag_id IN (?))" +
                "  AND (board_list_note.board_list_id IN (?,?) OR board_list_note.note_id IS NULL)  AND note.task_status = ? " +
                " AND note.note_type = ?  AND note.priority IN (?,?)  AND note.is_deleted = ?  ;",
            sql
        )
        // Enums are bound as integers: DONE and TASK are both 1 here. The closing 0 binds
        // note.is_deleted.
        assertArrayEquals(arrayOf<Any?>(100L, "t1", "l1", "l2", 1, 1, 3, 4, 0), args)
    }

    @Test
    fun timelineFiltersOrderAndLimitAfterTheConditions() {
        val since = NoteFilter.TaskStateFilter.SinceTimestampFilter(50L, 20, tasksOnly = true, excludeDone = true, excludeCancelled = false)
        // Ordering and LIMIT come after every condition, so the limit 20 is the last argument.
        val (sql, args) = NoteQueryBuilder.create(true).build(since)
        assertEquals(
            "SELECT COUNT(*) FROM note  WHERE (note.timestamp >= ? OR note.completed_at >= ?)  AND note.note_type = ? " +
                " AND note.task_status != ?  AND note.is_deleted = ? ORDER BY note.timestamp ASC limit ?  ;",
            sql
        )
        // The since timestamp 50 is bound twice, once for creation and once for completion.
        // excludeDone binds 1 to task_status != ?, the same value DONE had above.
        assertArrayEquals(arrayOf<Any?>(50L, 50L, 1, 1, 0, 20), args)

        val (unlisted, _) = NoteQueryBuilder.create(false).build(NoteFilter.UnlistedNotesFilter)
        assertEquals(false, unlisted.contains("ORDER BY"))
    }
}
