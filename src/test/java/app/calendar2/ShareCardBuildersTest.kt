/*
 * Tests the builders that turn notes into share-card data: a month heatmap, a metro map grouped by
 * project or tag, a week barcode of timed tasks, a project journey, and a habit grid. All dates
 * are built in UTC and the builders get the same zone, so a note's completion day is the day
 * number passed to the helper. Most builders return null when there is too little data.
 */
package app.calendar2

import app.dashboard.DayStatus
import app.dashboard.GroupBy
import app.dashboard.GroupKind
import app.sorting.Project
import app.sorting.SortMode
import app.tags.MiniTag
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.TaskSource
import due.DueTimestamp
import notes.ItemStatus
import notes.NoteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import priority.Priority
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.ZonedDateTime

/** The share cards' builders: heatmap, metro map, week barcode and project journey. */
class ShareCardBuildersTest {
    /**
     * Completion times are built in this zone and the builders read them in it, so no day shifts
     * across midnight.
     */
    private val zone = ZoneOffset.UTC
    private val colors = ColorPalette(listOf(0xFF000001, 0xFF000002))
    /**
     * Its id matches the default list of done(), and its creation date lies before every March
     * completion.
     */
    private val project = Project(
        id = "p1", boardId = "b", name = "Garden", sortMode = SortMode.values().first(), color = "#336699", order = 0f,
        createdAt = ZonedDateTime.of(2024, 1, 1, 0, 0, 0, 0, zone), updatedAt = ZonedDateTime.of(2024, 1, 1, 0, 0, 0, 0, zone), isDeleted = false
    )

    /**
     * A finished task completed on March [day] at [hour]. It sits in list "p1" unless [list] says
     * otherwise, and null leaves it in no list.
     */
    private fun done(id: String, day: Int, hour: Int = 10, tags: Set<MiniTag> = emptySet(), list: String? = "p1") = Note2(
        id = id, title = "task $id", description = "", type = NoteType.TASK, taskStatus = ItemStatus.DONE, priority = Priority.LOW,
        generatedBy = TaskSource.USER, deleted = false, tags = tags, list = list?.let { NoteBoardList(it, 0f) },
        completedAt = ZonedDateTime.of(2024, 3, day, hour, 0, 0, 0, zone)
    )

    @Test
    fun heatmapNeedsThreeActiveDaysAndCountsEachNoteOnce() {
        val month = YearMonth.of(2024, 3)
        // Only two active days gives no card.
        assertNull(MonthHeatmapBuilder.buildHeatmap(month, listOf(done("a", 1), done("b", 2)), zone))
        // Two copies of note "a" on March 1 still count once, so every active day holds 1.
        val card = MonthHeatmapBuilder.buildHeatmap(month, listOf(done("a", 1), done("a", 1), done("b", 2), done("c", 31)), zone)!!
        assertEquals(31, card.dailyCounts.size)
        // Index 0 is March 1 and index 30 is March 31.
        assertEquals(listOf(1, 1, 1), listOf(card.dailyCounts[0], card.dailyCounts[1], card.dailyCounts[30]))
    }

    @Test
    fun metroMapGroupsByProjectAndMarksTagInterchanges() {
        val month = YearMonth.of(2024, 3)
        // Note "d" is in a list missing from the projects map.
        val notes = listOf(done("a", 5), done("b", 12), done("c", 12), done("d", 20, list = "unknown"))
        val byProject = MonthlyCompletionBuilder.summarize(month, notes, GroupBy.PROJECT, emptyList(), mapOf("p1" to project), emptyMap(), colors, zone)!!
        // Only the "p1" line exists, so "d" adds neither a line nor a station.
        assertEquals(1, byProject.lines.size)
        // The line color comes from the project's "#336699", with full alpha added.
        assertEquals(0xFF336699, byProject.lines[0].color)
        // Notes "b" and "c", both on day 12, share one station.
        assertEquals(listOf(5, 12), byProject.stations.map { it.day })

        val home = MiniTag("t1", null, "Home", null, false)
        val work = MiniTag("t2", null, "Work", null, false)
        val tagged = listOf(done("a", 3, tags = setOf(home, work)), done("b", 4, tags = setOf(home)))
        // With GroupBy.TAG each tag gets its own line.
        val byTag = MonthlyCompletionBuilder.summarize(month, tagged, GroupBy.TAG, emptyList(), emptyMap(), emptyMap(), colors, zone)!!
        assertEquals(listOf("Home", "Work"), byTag.lines.map { it.name })
        // Only day 3 is an interchange, because its note carries both tags; day 4 has one tag.
        assertEquals(setOf(3), byTag.stations.filter { it.isInterchange }.map { it.day }.toSet())
    }

    @Test
    fun weekBarcodeKeepsTimedTasksAndFoldsUngroupedIntoOther() {
        val monday = LocalDate.of(2024, 3, 4)
        // A pending task with no completion time that starts at 09:00 on Monday and lasts one
        // hour.
        fun timed(id: String, list: String?) = done(id, 4, list = list).copy(
            taskStatus = ItemStatus.PENDING, completedAt = null, durationSeconds = 3600,
            timestamp = DueTimestamp.of(monday, LocalTime.of(9, 0))
        )
        val card = WeekPlanner.buildWeek(monday, listOf(timed("a", "p1"), timed("b", null)), emptyList(), GroupBy.PROJECT, emptyList(), mapOf("p1" to project), colors, zone)!!
        assertEquals(7, card.days.size)
        // 9 × 60 = 540 and 540 + 60 = 600, and both tasks fall on days[0], which is Monday.
        assertEquals(listOf(540 to 600, 540 to 600), card.days[0].blocks.map { it.startMinute to it.endMinute })
        // The list-less task goes to an OTHER group, after the named "p1" group.
        assertEquals(listOf(GroupKind.NAMED, GroupKind.OTHER), card.groups.map { it.kind })
        // A week with no tasks gives no card.
        assertNull(WeekPlanner.buildWeek(monday, emptyList(), emptyList(), GroupBy.PROJECT, emptyList(), emptyMap(), colors, zone))
    }

    @Test
    fun projectJourneyStartsNoEarlierThanCreationAndStaysOpenWhilePending() {
        val today = LocalDate.of(2024, 3, 31)
        val notes = listOf(done("a", 2), done("b", 10), done("c", 20))
        // A pending task is added to the three completions.
        val open = ProjectSummaryBuilder.buildSummary(project, notes + done("p", 1).copy(taskStatus = ItemStatus.PENDING, completedAt = null), emptyList(), today, colors, zone)
        assertNotNull(open)
        // The journey starts at the first completion on March 2, not at the project's creation in
        // January.
        assertEquals(LocalDate.of(2024, 3, 2), open!!.startDate)
        // The pending task keeps the journey open up to today.
        assertEquals(today, open.endDate)
        assertEquals(0, open.points.first().cumulativeCount)
        assertEquals(3, open.points.last().cumulativeCount)
        // Two completions and no pending task give no card.
        assertNull(ProjectSummaryBuilder.buildSummary(project, notes.take(2), emptyList(), today, colors, zone))
    }

    @Test
    fun habitGridMarksDaysAndCountsOnlyPastOutcomes() {
        val month = YearMonth.of(2024, 3)
        // One occurrence of repeating task "r", scheduled on March [day] with the given status.
        fun instance(id: String, day: Int, status: ItemStatus) = done(id, day).copy(
            taskStatus = status, repeatingTaskId = "r", timestamp = DueTimestamp.of(LocalDate.of(2024, 3, day), null)
        )
        val notes = listOf(instance("a", 1, ItemStatus.DONE), instance("b", 1, ItemStatus.CANCELLED), instance("c", 2, ItemStatus.CANCELLED),
            instance("d", 3, ItemStatus.PENDING), instance("e", 20, ItemStatus.PENDING))
        // Today is March 10.
        val card = MonthlyScheduleBuilder.buildMonth(month, LocalDate.of(2024, 3, 10), notes, emptyMap(), emptyMap(), colors)!!
        val row = card.habits.single()
        // Day 1 has one done and one cancelled occurrence and counts as DONE. Day 2 is cancelled
        // and counts as MISSED. Day 3 is still pending before today, so it is also MISSED. Day 4
        // has no occurrence.
        assertEquals(listOf(DayStatus.DONE, DayStatus.MISSED, DayStatus.MISSED, DayStatus.NOT_SCHEDULED), row.days.take(4))
        // Index 19 is March 20, which is pending and after today.
        assertEquals(DayStatus.FUTURE, row.days[19])
        // Days 1, 2 and 3 count as scheduled and only day 1 as done; the future day is not
        // counted.
        assertEquals(1 to 3, row.done to row.scheduled)
    }
}
