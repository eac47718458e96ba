/*
 * Gathers notes, boards, repeating tasks, checklist items, tags and device calendar events, and
 * hands them to the card builders that produce share cards, week plans, month views and project
 * summaries. The public loaders query the injected stores, and the private helpers supply shared
 * pieces: a board map keyed by id, notes whose times fall within a month, and calendar events for
 * a date range. The injected zone is applied to every conversion between dates and instants.
 * Calendar events are read only after the sync permission check passes and at least one visible
 * account exists.
 */
package com.obnelor.reflog.features.sharecards.data

import android.content.Context
import boardmodel.Project
import app.mapper.BoardListRepository
import calendarstore.CalendarDao
import calendarstore.toCardEvent
import app.calendar3.ColorPalette
import app.calendar3.CompletionCalendarBuilder
import app.calendar3.HeatmapBuilder
import cardbuilders.MonthEntriesBuilder
import app.calendar3.SummaryBuilder
import app.calendar3.WeekPlanner
import app.card.GroupBy
import cardoptions.MonthEntries
import repository.ChecklistRepository as ListRepository
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl as DatabaseHolder
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker
import com.obnelor.reflog.features.calendar.sync.CalendarSyncProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import notemodel.Note
import notestore.NoteDao
import notestore.NoteQuery
import tagmodel.Tag
import app.tags.TagRepository
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/**
 * Every dependency has a default, so callers only need a Context; tests can pass fakes and a fixed
 * zone so that date boundaries do not depend on the device.
 */
class ShareCardsLoader(
    private val context: Context,
    private val notes: NoteDao = NoteRepositoryImpl.getInstance(),
    private val boards: BoardListRepository = BoardListRepositoryProvider.getInstance(),
    private val checklists: ListRepository = NoteRepositoryProvider.getInstance(),
    private val repeatingTasks: RepeatingTaskRepository = TaskRepositoryProvider.getInstance(),
    private val tags: TagRepository = DatabaseHolder.getInstance(),
    private val calendar: CalendarDao = CalendarRepository.getInstance(),
    private val colors: ColorPalette = ColorPalette(),
    private val zone: ZoneId = ZoneId.systemDefault()
) {
    suspend fun syncCalendarEvents(): Boolean {
        return CalendarSyncChecker(context).isSyncAllowedAsync()
    }

    /**
     * Takes the smallest startDate over all repeating tasks and returns null when there are no
     * tasks, so callers can tell that there is no history at all.
     */
    suspend fun findEarliestMonth(): YearMonth? {
        val earliestDate = repeatingTasks.getAllTasks().minOfOrNull { it.startDate } ?: return null
        return YearMonth.from(earliestDate)
    }

    /**
     * Keeps the first five entries in the order the builder returns them; an empty month yields
     * null rather than an empty MonthEntries.
     */
    suspend fun loadTopMonthEntries(month: YearMonth, today: LocalDate): MonthEntries? {
        val entries = loadMonthEntries(month, today).take(5)
        if (entries.isEmpty()) {
            return null
        }
        return MonthEntries(month, entries)
    }

    suspend fun buildMonthView(month: YearMonth): MonthView {
        return HeatmapBuilder.buildHeatmap(month, loadNotesForMonth(month), zone)
    }

    suspend fun loadBoards(): List<Project> {
        return boards.getAllBoards()
    }

    suspend fun loadActiveTags(): List<Tag> {
        return tags.getTags("").filter { !it.isDeleted }
    }

    /**
     * Uses whole epoch days, for example February 2024 runs from Feb 1 to Feb 29, and includes
     * deleted notes so that the builder can still see them.
     */
    suspend fun loadMonthEntries(month: YearMonth, today: LocalDate): List<MonthEntry> {
        val notes = notes.queryNotes(
            NoteQuery.DayRange(
                start = month.atDay(1).toEpochDay(),
                end = month.atEndOfMonth().toEpochDay(),
                includeDeleted = true
            )
        )
        val taskIds = notes.mapNotNull { it.repeatingTaskId }.distinct()
        // Skips the repository call when no note in the month links a repeating task; otherwise
        // tasks are keyed by idValue for lookup per note.
        val taskMap = if (taskIds.isEmpty()) {
            emptyMap()
        } else {
            repeatingTasks.getTasksByIds(taskIds).associateBy { it.idValue }
        }
        return MonthEntriesBuilder.build(month, today, notes, taskMap, buildNotesById(), colors)
    }

    suspend fun loadWeekCards(
        weekStart: LocalDate,
        groupBy: GroupBy,
        selectedProjects: List<String>,
        includeCalendar: Boolean = true
    ): WeekPlan {
        // The week is weekStart plus six days, so both ends are included in the note query, and
        // deleted notes are left out.
        val end = weekStart.plusDays(6)
        val notes = notes.queryNotes(NoteQuery.DayRange(weekStart.toEpochDay(), end.toEpochDay(), includeDeleted = false))
        val calendarEvents = if (includeCalendar) {
            // Passes end plus one day because the calendar range ends at the start of that day,
            // which covers all seven days in full.
            buildCardsForRange(weekStart, end.plusDays(1))
        } else {
            emptyList()
        }
        return WeekPlanner.buildWeekPlan(weekStart, notes, calendarEvents, groupBy, selectedProjects, buildNotesById(), colors, zone)
    }

    suspend fun loadShareCardData(
        yearMonth: YearMonth,
        groupBy: GroupBy,
        selectedProjects: List<String>
    ): ShareCardData {
        val notes = loadNotesForMonth(yearMonth)
        val boardsById = buildNotesById()
        // Only projects whose board is in the map and marked active are kept; ids missing from the
        // board map are dropped.
        val projectIds = notes.mapNotNull { it.list?.listIdentity }.distinct().filter { boardsById[it]?.isActive == true }
        // Runs one parent query per project, so the cost grows with the number of distinct active
        // projects in the month.
        val completionDates = projectIds.mapNotNull { projectId ->
            val projectNotes = this.notes.queryNotes(NoteQuery.ByParent(parentId = projectId, includeDeleted = true))
            // Notes without completedAt are ignored, and the date is the latest of the remaining
            // notes. A project with no completed note is left out of the map.
            val date = projectNotes.mapNotNull { it.completedAt?.withZoneSameInstant(zone)?.toLocalDate() }.maxOrNull() ?: return@mapNotNull null
            projectId to date
        }.toMap()
        return CompletionCalendarBuilder.build(yearMonth, notes, groupBy, selectedProjects, boardsById, completionDates, colors, zone)
    }

    suspend fun loadWeekCard(projectId: String, today: LocalDate): WeekCard? {
        val bundle = loadNoteBundle(projectId) ?: return null
        return SummaryBuilder.buildSummary(bundle.project, bundle.tasks, bundle.checklistItems, today, colors, zone)
    }

    /**
     * Returns null when the board is unknown, and loadWeekCard then returns null too.
     */
    suspend fun loadNoteBundle(projectId: String): ProjectData? {
        val project = boards.getBoard(projectId) ?: return null
        val allTasks = notes.queryNotes(NoteQuery.ByParent(parentId = projectId, includeDeleted = false))
        // Checklist ids come only from tasks that are not deleted; with none, the checklist
        // repository is not queried.
        val checklistIds = allTasks
            .filter { !it.isDeleted }
            .mapNotNull { it.checklist?.identifier }
        val checklistItems = if (checklistIds.isEmpty()) emptyList() else checklists.getItemsByIds(checklistIds)
        return ProjectData(project, allTasks, checklistItems)
    }

    /**
     * The range is half-open in epoch seconds, for example March runs from March 1 00:00 to April
     * 1 00:00 in the zone, so a DST change is handled by the zone.
     */
    private suspend fun loadNotesForMonth(yearMonth: YearMonth): List<Note> {
        val start = yearMonth.atDay(1).atStartOfDay(zone).toEpochSecond()
        val end = yearMonth.plusMonths(1).atDay(1).atStartOfDay(zone).toEpochSecond()
        return notes.queryNotes(NoteQuery.TimeRange(start, end))
    }

    /**
     * Maps each board by its id; callers use it to look up projects, not notes.
     */
    private suspend fun buildNotesById(): Map<String, Project> {
        return loadBoards().associateBy { it.id }
    }

    private suspend fun buildCardsForRange(start: LocalDate, end: LocalDate): List<CardEvent> {
        // Returns no events when the sync check fails, before any account or provider access.
        if (!syncCalendarEvents()) {
            return emptyList()
        }

        // Only accounts marked appVisible count, and their ids form the set used to filter event
        // instances.
        val accounts = calendar.getAllAccounts().filter { it.appVisible }
        val calendars = accounts.associateBy { it.id }
        if (calendars.isEmpty()) {
            return emptyList()
        }

        // The sync source is queried on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val source = CalendarSyncProvider.getSyncSource(context)
            // The event instance query takes the range in milliseconds
            val range = start.atStartOfDay(zone).toEpochSecond() * 1000L to end.atStartOfDay(zone).toEpochSecond() * 1000L
            val instances = source.getEventInstances(range.first, range.second)
                .filter { calendars.containsKey(it.calendarId) }
            // Each instance is converted with the account whose id matches its calendarId, which
            // the filter above guarantees is present.
            instances.map { it.toCardEvent(calendars[it.calendarId]) }
        }
    }
}
