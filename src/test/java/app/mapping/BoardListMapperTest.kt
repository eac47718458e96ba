/*
 * Checks the round trip from Project to its board-list entity and back, the sort order sent to the
 * network, and sortModeFromDb. An unknown value falls back to CREATED_ASC.
 */
package app.mapping

import app.sorting.Project
import app.sorting.SortMode
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class BoardListMapperTest {
    @Test
    fun projectsRoundTripThroughTheBoardListEntity() {
        // Nanoseconds are cut so the timestamps can compare equal after the round trip.
        val now = ZonedDateTime.now().withNano(0)
        val project = Project("p", 7, "b", "Home", SortMode.DUE_DATE_DESC, "#FF8800", 2.5f, now, now, isDeleted = false, isArchived = true)
        val entity = project.toBoardList()
        // The entity stores the booleans as 0 or 1: not deleted gives 0 and archived gives 1.
        assertEquals(listOf(8, 0, 1), listOf(entity.sortOrder, entity.isDeleted, entity.isArchived))
        assertEquals("Home", entity.title)
        assertEquals(project, entity.toBoardListModel())
        // The network model sends the same sort order as the entity.
        assertEquals(entity.sortOrder, project.toNetworkBoardList().sortOrder)
        // Each sort mode's value maps back to that same mode.
        assertEquals(SortMode.entries, SortMode.entries.map { sortModeFromDb(it.value) })
        assertEquals(SortMode.CREATED_ASC, sortModeFromDb(42))
    }
}
