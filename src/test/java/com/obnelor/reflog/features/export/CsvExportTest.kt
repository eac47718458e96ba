/*
 * Checks the export pipeline in three steps. `CsvRowBuilder2` turns notes into rows and
 * `CsvWriter` writes the bytes. `ExportFilters` and the quick export sources become SQL through
 * `NoteQueryBuilder`, and that SQL runs against an in-memory Room database. `simplifyFilters` and
 * the label helpers reduce and summarise premium filter choices. Every date is pinned to 2024 in
 * UTC, so the expected CSV text and the date-range results do not depend on the clock or the zone.
 */
package com.obnelor.reflog.features.export

import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery
import app.checklist.ChecklistMetadata
import app.notes.export.CsvWriter
import app.notes.mapping.NoteQueryBuilder
import app.platform.ContextResourceProvider
import app.sorting.Project
import app.sorting.SortMode
import app.tags.MiniTag
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.TaskSource
import com.obnelor.reflog.core.db.ReflogDb
import com.obnelor.reflog.core.db.offMain
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.db.entity.NoteTag
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.features.export.csv.CsvRowBuilder2
import com.obnelor.reflog.features.export.quickexport.ExportSource
import due.DueTimestamp
import export.filter.DateRangePreset
import export.filter.ExportFilters
import export.filter.NoteType
import export.filter.ProjectScope
import export.filter.SortOption
import export.filter.StatusFilter
import export.filter.priorityLabel
import export.filter.projectScopeLabel
import export.filter.simplifyFilters
import java.io.ByteArrayOutputStream
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import notes.ItemStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import priority.Priority
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import notes.NoteType as ItemType

/**
 * The export rules as the export screen and the quick export join them: filters become a note
 * query, and the notes found become CSV rows written by the project's CSV writer.
 */
@RunWith(RobolectricTestRunner::class)
class CsvExportTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Wednesday 20 March 2024 at noon UTC; the date-range presets in the query test are measured
     * from this instant.
     */
    private val now = ZonedDateTime.of(2024, 3, 20, 12, 0, 0, 0, ZoneOffset.UTC)
    /**
     * `at(18)` is Monday 18 March 09:00 UTC. Only the day, hour and month vary.
     */
    private fun at(day: Int, hour: Int = 9, month: Int = 3) = ZonedDateTime.of(2024, month, day, hour, 0, 0, 0, ZoneOffset.UTC)

    /**
     * Builds a user-made, not deleted `Note2`, with defaults for every field a test does not care
     * about.
     */
    private fun note(
        id: String, title: String, created: ZonedDateTime, list: NoteBoardList? = null, type: ItemType = ItemType.TASK,
        status: ItemStatus = ItemStatus.PENDING, priority: Priority = Priority.UNPRIORITZED, description: String = "",
        due: DueTimestamp? = null, completedAt: ZonedDateTime? = null, tags: Set<MiniTag> = emptySet(),
        checklist: ChecklistMetadata? = null
    ) = Note2(
        id = id, title = title, description = description, created = created, timestamp = due, completedAt = completedAt,
        tags = tags, type = type, taskStatus = status, priority = priority, checklist = checklist, list = list,
        generatedBy = TaskSource.USER, deleted = false
    )

    /**
     * Runs the row builder and the writer end to end. The only project known is p1 named "Work",
     * and the bytes are decoded as UTF-8 so the text can be compared whole.
     */
    private fun csv(notes: List<Note2>, sort: SortOption, source: ExportSource): String {
        val work = Project("p1", boardId = "b", name = "Work", sortMode = SortMode.values().first(), color = null, order = 0f,
            createdAt = now, updatedAt = now, isDeleted = false)
        val rows = CsvRowBuilder2.buildRows(notes, mapOf("p1" to work), sort, ContextResourceProvider(context), source.getSources())
        val out = ByteArrayOutputStream()
        CsvWriter.writeRows(rows, out)
        return out.toString(Charsets.UTF_8.name())
    }

    @Test
    fun quickExportOfAProject_writesEscapedRowsWithTheListPosition() {
        val call = note(
            "n1", "Call \"Bob\", then mail", at(1), NoteBoardList("p1", 2f), status = ItemStatus.DONE, priority = Priority.HIGH,
            description = "line1\nline2", due = DueTimestamp.of(LocalDate.of(2024, 3, 5), null), completedAt = at(2, 10),
            tags = linkedSetOf(MiniTag("t1", null, "work", null, false), MiniTag("t2", null, "calls", null, false)),
            checklist = ChecklistMetadata("c1", total = 5, completed = 2)
        )
        val plain = note("n2", "Plain", at(3, 8), NoteBoardList("p1", 1f), type = ItemType.LOG)
        val loose = note("n3", "Solo", at(4, 7))

        // Solo has no project, so its Project and Position cells are empty and it comes first.
        // Plain (list order 1) precedes Call (order 2). In Call's row, the title holding a quote
        // and a comma is wrapped in quotes with the inner quotes doubled. The multi-line notes are
        // quoted, tags keep their insertion order joined by ";", the checklist shows
        // completed/total as 2/5, and a due date without a time prints as the date alone.
        val text = csv(listOf(call, plain, loose), SortOption.GROUPED_BY_PROJECT, ExportSource.Project("p1", "Work"))

        // A byte order mark, CRLF line ends; notes without a project first, then by list order.
        assertEquals(
            "\uFEFFTitle,Type,Project,Tags,Status,Priority,Created,Completed,Due,Notes,Checklist,Position\r\n" +
                "Solo,TASK,,,Open,No priority,2024-03-04T07:00,,,,,\r\n" +
                "Plain,LOG,Work,,Open,No priority,2024-03-03T08:00,,,,,1\r\n" +
                "\"Call \"\"Bob\"\", then mail\",TASK,Work,work;calls,Done,High,2024-03-01T09:00,2024-03-02T10:00," +
                "2024-03-05,\"line1\nline2\",2/5,2\r\n",
            text
        )
    }

    @Test
    fun rowsFollowTheChosenSortOrder() {
        val low = note("a", "Low soon", at(1), priority = Priority.LOW, due = DueTimestamp.fromZoned(at(5)))
        val urgent = note("b", "Urgent late", at(2), priority = Priority.URGENT, due = DueTimestamp.fromZoned(at(9)))
        val high = note("c", "High first", at(3), priority = Priority.HIGH, due = DueTimestamp.fromZoned(at(4)))
        // Drops the header and the empty piece after the final CRLF, and keeps the text before the
        // first comma; none of these titles contains a comma.
        fun titles(sort: SortOption) =
            csv(listOf(low, urgent, high), sort, ExportSource.Inbox).split("\r\n").drop(1).filter { it.isNotEmpty() }.map { it.substringBefore(',') }

        // The chronological order here follows the due dates (4, 5 and 9 March), not the created
        // dates. The priority order puts Urgent before High before Low.
        assertEquals(listOf("High first", "Low soon", "Urgent late"), titles(SortOption.CHRONOLOGICAL))
        assertEquals(listOf("Urgent late", "High first", "Low soon"), titles(SortOption.PRIORITY))
    }

    @Test
    fun filtersSelectTheNotesByDateRangeStatusTypeTagAndProject() = offMain {
        // A fresh in-memory database per run, so no rows leak between tests; it is closed at the
        // end.
        val db = Room.inMemoryDatabaseBuilder(context, ReflogDb::class.java).build()
        // Builds a database row whose date fields come from `time`: `startDate` as an epoch day
        // and `timestamp` as epoch seconds. A null time leaves both null.
        fun row(id: String, time: ZonedDateTime?, type: Int = 1, status: Int = 0) = Note(
            id = id, title = id, description = "", startDate = time?.toLocalDate()?.toEpochDay(), startTime = null,
            timestamp = time?.toEpochSecond(), createdAt = 1, updatedAt = 1, completedAt = null, type = type,
            taskStatus = status, autoGenerated = 0, repeatingTaskId = null, isDeleted = 0
        )
        // Days are counted from the Wednesday 20 March `now`. recent is Mon 18 March and
        // doneRecent is Tue 19 March. sundayStart is Sun 17 March at 00:00, and saturdayEnd is one
        // second earlier, Sat 16 March 23:59:59. doneOld is 1 February, and undatedNote has no
        // date. The two status-1 rows are the ones the COMPLETED filter returns.
        listOf(
            row("recent", at(18)), row("doneRecent", at(19), status = 1), row("undatedNote", null, type = 0),
            row("doneOld", at(1, month = 2), status = 1), row("sundayStart", at(17, hour = 0)),
            row("saturdayEnd", at(17, hour = 0).minusSeconds(1))
        ).forEach { db.noteDao().insert(it) }
        listOf("t1", "t2").forEach { db.tagDao().upsert(Tag(id = it, name = it, description = "", createdAt = 1, updatedAt = 1, isDeleted = 0)) }
        db.boardDao().insertList(BoardList("p1", null, "b", "Work", null, 0, 1f, 1, 1, 0))
        // Tag t1 is on recent and doneRecent, and tag t2 only on doneOld. Only recent is placed in
        // list p1, so every other row counts as having no project.
        db.tagDao().insertNoteTags(listOf(NoteTag("t1", "recent"), NoteTag("t1", "doneRecent"), NoteTag("t2", "doneOld")))
        db.boardDao().insertBoardListNotes(listOf(BoardListNote("recent", "p1", 1f)))

        fun found(filters: ExportFilters, weekStart: DayOfWeek = DayOfWeek.MONDAY): Set<String> {
            // Converts the filters with the fixed `now` and the chosen week start, runs the built
            // SQL and arguments through the DAO, and compares ids as a set, so row order is not
            // checked here.
            val (sql, args) = NoteQueryBuilder.create(false).build(filters.toQuery(now, weekStart))
            return db.noteDao().getNotes(SimpleSQLiteQuery(sql, args)).map { it.id }.toSet()
        }

        // The default range is the last 15 days, today included.
        assertEquals(setOf("recent", "doneRecent", "sundayStart", "saturdayEnd"), found(ExportFilters()))
        // With all dates allowed, COMPLETED keeps the two status-1 rows. OPEN plus TASK keeps the
        // three remaining dated rows and leaves out undatedNote, whose type differs.
        assertEquals(setOf("doneRecent", "doneOld"), found(ExportFilters(DateRangePreset.AllItems, status = StatusFilter.COMPLETED)))
        assertEquals(setOf("recent", "sundayStart", "saturdayEnd"), found(ExportFilters(DateRangePreset.AllItems, status = StatusFilter.OPEN, noteType = NoteType.TASK)))
        // The week starts at midnight of its first day, which the settings choose.
        assertEquals(setOf("sundayStart", "recent", "doneRecent"), found(ExportFilters(DateRangePreset.ThisWeek), DayOfWeek.SUNDAY))
        // With a Monday start the week begins Mon 18 March 00:00, so neither weekend row is
        // included. With a Sunday start, sundayStart at exactly midnight is in and saturdayEnd,
        // one second earlier, is out. Last month is February, which holds only doneOld.
        assertEquals(setOf("recent", "doneRecent"), found(ExportFilters(DateRangePreset.ThisWeek)))
        assertEquals(setOf("doneOld"), found(ExportFilters(DateRangePreset.LastMonth)))
        // The quick export sources: a tag, a project list, and the notes without date or project.
        assertEquals(setOf("recent", "doneRecent"), found(ExportSource.Tag("t1", "Work").createQuery()))
        // Only recent has a `BoardListNote` link to p1.
        assertEquals(setOf("recent"), found(ExportSource.Project("p1", "Work").createQuery()))
        assertEquals(setOf("undatedNote"), found(ExportSource.Notes.createQuery()))
        // Including "no project" with COMPLETED returns both done rows, since neither is linked to
        // a list.
        assertEquals(setOf("doneRecent", "doneOld"), found(ExportFilters(DateRangePreset.AllItems, ProjectScope(includeNoProject = true), status = StatusFilter.COMPLETED)))
        db.close()
    }

    @Test
    fun losingPremiumCollapsesTheFiltersAndTheLabelsSummariseThem() {
        val work = Project("p1", boardId = "b", name = "Work", sortMode = SortMode.values().first(), color = null, order = 0f,
            createdAt = now, updatedAt = now, isDeleted = false)
        val home = work.copy(id = "p2", name = "Home")
        val premium = ExportFilters(
            DateRangePreset.LastMonth, ProjectScope(linkedSetOf("p1", "p2")), priorities = setOf(Priority.LOW, Priority.URGENT)
        )

        // Without premium, LastMonth falls back to Last15Days, the project set {p1, p2} shrinks to
        // p1, and the priorities {LOW, URGENT} shrink to URGENT. With `keepUnchanged` the filters
        // come back equal.
        val free = premium.simplifyFilters(keepUnchanged = false)
        assertEquals(ExportFilters(DateRangePreset.Last15Days, ProjectScope(setOf("p1")), priorities = setOf(Priority.URGENT)), free)
        assertEquals(premium, premium.simplifyFilters(keepUnchanged = true))
        // Relative presets such as this week are kept.
        assertEquals(DateRangePreset.ThisWeek, ExportFilters(DateRangePreset.ThisWeek).simplifyFilters(false).dateRangePreset)

        // Formats a first name plus the count of the rest. Two priorities give "Urgent +1" and two
        // projects give "Work +1". An empty set gives the fallback, a scope holding only "no
        // project" gives its own label, and a default scope gives "All".
        val plusMore = { name: String, more: Int -> "$name +$more" }
        val labels = mapOf(Priority.LOW to "Low", Priority.URGENT to "Urgent")
        assertEquals("Urgent +1", premium.priorities.priorityLabel(labels, "Any", plusMore))
        assertEquals("Any", emptySet<Priority>().priorityLabel(labels, "Any", plusMore))
        assertEquals("Work +1", premium.projectScope.projectScopeLabel(listOf(work, home), "No project", "All", plusMore))
        assertEquals("No project", ProjectScope(includeNoProject = true).projectScopeLabel(listOf(work), "No project", "All", plusMore))
        assertEquals("All", ProjectScope().projectScopeLabel(listOf(work), "No project", "All", plusMore))
    }
}
