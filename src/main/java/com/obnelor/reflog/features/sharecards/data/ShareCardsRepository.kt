/*
 * Builds the data behind several shareable cards (a habit grid, a monthly completion card, a
 * project summary, a month heatmap and a week card) from notes, board lists, checklists, repeating
 * tasks, tags and device calendar events. Most public methods query notes for a time window and
 * fetch the active boards keyed by id through loadBoardsById. They then hand both to a builder
 * object together with the shared colors and zone. Calendar events are read only when the sync
 * permission check passes and at least one visible calendar account exists.
 */
package com.obnelor.reflog.features.sharecards.data

import android.content.Context
import calendar.data.toEventInstance
import com.obnelor.reflog.data.db.repository.CalendarRepository
import app.calendar2.ColorPalette
import app.dashboard.RhythmCard as MonthHeatmap
import app.calendar2.MonthHeatmapBuilder
import app.calendar2.MonthlyCompletionBuilder
import app.dashboard.MetroMapCard as MonthlyCompletionCard
import app.calendar2.MonthlyScheduleBuilder
import app.dashboard.ProjectJourneyCard as ProjectSummary
import app.calendar2.ProjectSummaryBuilder
import app.calendar2.WeekPlanner
import app.dashboard.WeekBarcodeCard as WeekSummary
import repository.ChecklistRepository
import app.dashboard.GroupBy
import app.dashboard.HabitGridCard
import app.dashboard.HabitRow as HabitGridSection
import app.data.dao.TagDao2
import app.mapper.BoardListRepository as BoardRepository
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notes.mapping.NoteFilter
import app.sorting.Project
import app.tags.MiniTag
import app.tasks.Note2
import com.obnelor.reflog.data.db.repository.BoardRepository as BoardRepositoryImpl
import com.obnelor.reflog.data.db.repository.CalendarRepository as CalendarRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider as RepeatingTaskRepositoryImpl
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.features.calendar.sync.CalendarDataSource
import com.obnelor.reflog.features.calendar.sync.CalendarSyncPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/**
 * Each data source defaults to its getInstance() singleton. The zone is used for every conversion
 * between calendar days and instants, so day boundaries match the device unless a different zone
 * is passed in.
 */
class ShareCardsRepository(
    private val context: Context,
    private val notes: NoteDao2 = NoteRepository.getInstance(),
    private val boards: BoardRepository = BoardRepositoryImpl.getInstance(),
    private val checklists: ChecklistRepository = ChecklistRepositoryImpl.getInstance(),
    private val repeatingTasks: RepeatingTaskRepository = RepeatingTaskRepositoryImpl.getInstance(),
    private val tags: TagDao2 = TagRepositoryImpl.getInstance(),
    private val calendar: CalendarRepository = CalendarRepositoryImpl.getInstance(),
    private val colors: ColorPalette = ColorPalette(),
    private val zone: ZoneId = ZoneId.systemDefault()
) {
    /**
     * Only returns the permission check result. loadShareCards treats false as "no calendar
     * events".
     */
    suspend fun syncCalendars(): Boolean {
        return CalendarSyncPermissions(context).checkSyncPermission()
    }

    /**
     * Takes the smallest startDate across all repeating tasks and reduces it to its month, so
     * start dates of March 15 and the preceding November 2 give that November. It returns null
     * when there are no repeating tasks.
     */
    suspend fun findEarliestRepeatingDate(): YearMonth? {
        val earliestDate = repeatingTasks.getAllTasks().map { it.startDate }.minOrNull() ?: return null
        return YearMonth.from(earliestDate)
    }

    /**
     * The window runs from midnight on the 1st to midnight on the 1st of the next month, in epoch
     * seconds in the zone. In a 30-day month with no clock change, end minus start is 2,592,000.
     */
    private suspend fun loadNotesBetween(month: YearMonth): List<Note2> {
        val start = month.atDay(1).atStartOfDay(zone).toEpochSecond()
        val end = month.plusMonths(1).atDay(1).atStartOfDay(zone).toEpochSecond()
        return notes.queryNotesAsync(NoteFilter.CompletedBetween(start, end))
    }

    /**
     * Keeps at most the first five rows and returns null rather than an empty card when there are
     * none.
     */
    suspend fun loadCardsPreview(month: YearMonth, day: LocalDate): HabitGridCard? {
        val cards = loadDayCards(month, day).take(5)
        return if (cards.isEmpty()) null else HabitGridCard(month = month, habits = cards)
    }

    suspend fun loadDayCards(month: YearMonth, day: LocalDate): List<HabitGridSection> {
        // This filter takes epoch days, from the month's first to its last day, not the epoch
        // seconds used by loadNotesBetween.
        val notesInMonth = notes.queryNotesAsync(NoteFilter.ScheduledBetween(month.atDay(1).toEpochDay(), month.atEndOfMonth().toEpochDay(), true))
        // Ids are deduplicated so each repeating task is fetched once, and the lookup is skipped
        // entirely when no note refers to one.
        val repeatingIds = notesInMonth.mapNotNull { it.repeatingTaskId }.distinct()
        val repeatingById = if (repeatingIds.isEmpty()) emptyMap() else repeatingTasks.getTasksByIds(repeatingIds).associateBy { it.id }
        val boardsById = loadBoardsById()
        return MonthlyScheduleBuilder.buildRows(month, day, notesInMonth, repeatingById, boardsById, colors)
    }

    suspend fun buildShareCardsForNames(month: YearMonth, group: GroupBy, tagNames: List<String>): MonthlyCompletionCard? {
        val notesInMonth = loadNotesBetween(month)
        val boardsById = loadBoardsById()
        // This is the latest completion date per active list touched this month, taken across
        // all of that list's completed tasks. Lists with no completion date are left out, and
        // distinct means each list is queried only once.
        val completionDates = notesInMonth.mapNotNull { it.list?.listId }.distinct()
            .filter { boardsById[it]?.let { board -> !board.isDeleted } == true }
            .mapNotNull { listId ->
                val tasks = notes.queryNotesAsync(NoteFilter.BoardListTasks(listId, true))
                // Completion instants are moved into the zone before taking the date, so a
                // late-evening completion counts on the local day. maxOrNull yields null when
                // nothing in the list is completed, which drops the list.
                val completedAt = tasks.mapNotNull { it.completedAt?.withZoneSameInstant(zone)?.toLocalDate() }.maxOrNull()
                completedAt?.let { listId to it }
            }
        // tagNames is passed through as the tag order, and the per-list latest completion dates
        // become a map keyed by list id.
        return MonthlyCompletionBuilder.summarize(
            month = month,
            notes = notesInMonth,
            groupBy = group,
            tagOrder = tagNames,
            projects = boardsById,
            lastCompletionByProject = completionDates.toMap(),
            colors = colors,
            timezone = zone
        )
    }

    /**
     * Returns null when no list has this id. Checklist items are loaded only for checklists of
     * non-deleted notes, and the query is skipped when there are none; the full note list is still
     * returned as tasks.
     */
    suspend fun loadCardDataById(id: String): ProjectData? {
        val project = boards.getListByIdAsync(id) ?: return null
        val noteList = notes.queryNotesAsync(NoteFilter.BoardListTasks(id, false))
        val activeNotes = noteList.filter { !it.deleted }
        val checklistIds = activeNotes.mapNotNull { it.checklist?.id }
        val checklistItems = if (checklistIds.isEmpty()) emptyList() else checklists.getItemsForListsInBackground(checklistIds)
        return ProjectData(project, noteList, checklistItems)
    }

    /**
     * Returns null when the list cannot be found; otherwise the summary is built relative to the
     * given day.
     */
    suspend fun loadCardDetails(id: String, day: LocalDate): ProjectSummary? {
        val data = loadCardDataById(id) ?: return null
        return ProjectSummaryBuilder.buildSummary(data.project, data.tasks, data.checklistItems, day, colors, zone)
    }

    /**
     * Uses the same month-long completion window as the monthly completion card.
     */
    suspend fun loadCardsWithNotes(month: YearMonth): MonthHeatmap? {
        val notesOnMonth = loadNotesBetween(month)
        return MonthHeatmapBuilder.buildHeatmap(month, notesOnMonth, zone)
    }

    suspend fun loadActiveTags(): List<MiniTag> {
        // The tag query runs on the IO dispatcher, and archived tags are filtered out after it
        // returns.
        return withContext(Dispatchers.IO) { tags.getItemsForTag("") }.filter { !it.archived }
    }

    /**
     * The week spans seven days, start through start plus 6. Events are requested up to midnight
     * after the last day: a Monday start covers Monday 00:00 to the next Monday 00:00. When
     * includeNextDay is false no calendar events are loaded at all.
     */
    suspend fun buildShareCardsForRange(start: LocalDate, group: GroupBy, tagNames: List<String>, includeNextDay: Boolean = true): WeekSummary? {
        val end = start.plusDays(6)
        val range = NoteFilter.ScheduledBetween(start.toEpochDay(), end.toEpochDay(), false)
        val notesInRange = notes.queryNotesAsync(range)
        val events = if (includeNextDay) loadShareCards(start, end.plusDays(1)) else emptyList()
        val boardsById = loadBoardsById()
        return WeekPlanner.buildWeek(start, notesInRange, events, group, tagNames, boardsById, colors, zone)
    }

    private suspend fun loadShareCards(start: LocalDate, end: LocalDate): List<app.calendar.CalendarEventInstance> {
        if (!syncCalendars()) return emptyList()
        // Only accounts marked appVisible are kept, keyed by id so each event instance can be
        // matched to its account through calendarId.
        val accounts = calendar.getAllAccounts().filter { it.appVisible }.associateBy { it.id }
        if (accounts.isEmpty()) return emptyList()
        return withContext(Dispatchers.IO) {
            val dataSource = CalendarDataSource(context)
            // The calendar data source works with epoch milliseconds.
            val startMillis = start.atStartOfDay(zone).toEpochSecond() * 1_000
            // The end is midnight at the start of the end date, which is why
            // buildShareCardsForRange passes the day after its last day.
            val endMillis = end.atStartOfDay(zone).toEpochSecond() * 1_000
            // Instances from calendars outside the visible accounts are dropped before each is
            // converted with its account.
            dataSource.getEventInstances(startMillis, endMillis)
                .filter { accounts.containsKey(it.calendarId) }
                .map { instance -> instance.toEventInstance(accounts[instance.calendarId]) }
        }
    }

    suspend fun loadBoards(): List<Project> {
        // The board lists returned here are the ones used by every board lookup in this class.
        return boards.getActiveListModels()
    }

    private suspend fun loadBoardsById(): Map<String, Project> {
        // associateBy keeps the last list if two share an id.
        return loadBoards().associateBy { it.id }
    }
}
