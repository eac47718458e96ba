/*
 * Assembles the timeline's data from singleton repositories: note queries, their checklists,
 * reminders and today's actions, repeating tasks, and active list models. loadTimelineForState
 * passes a QuerySpec to loadTimeline. That method runs the note query, attaches checklists only
 * when asked, and builds drafts from the list models. It then fixes a date window; one end comes
 * from the query and the other from the returned notes. Several results are read through
 * CacheStore instances, and only the clear methods empty them. Ghost events and tasks for
 * onboarding are handed to OnboardingTasks.
 */
package com.obnelor.reflog.features.timeline.repository

import app.mapper.BoardListRepository
import app.calendar.CalendarEventInstance
import app.checklist.ChecklistEntry
import com.obnelor.reflog.core.db.entity.ReminderUserAction
import app.checklist.groupByListId
import com.obnelor.reflog.features.timeline.repository.TimelineQuery.QuerySpec
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider
import com.obnelor.reflog.domain.cache.CacheStore
import com.obnelor.reflog.features.timeline.TimelineDrafts
import com.obnelor.reflog.features.timeline.TimelineNotes
import com.obnelor.reflog.features.timeline.TimelineReminders
import com.obnelor.reflog.features.user.onboarding.OnboardingTasks
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.withIO
import java.time.LocalDate
import app.tasks.Note2
import notes.ItemStatus
import app.journey.UserJourneyTracker as PremiumStateHolder
import app.sorting.Project
import project.toItem
import app.reminder.model.Reminder2
import app.repeating.RepeatingTask2 as ReminderInstance

class TimelineRepository2 {

    private val dao = NoteRepositoryImpl.getInstance()
    private val itemRepository = NoteRepositoryProvider.getInstance()
    private val tagRepository = ReminderRepositoryImpl.getInstance()
    private val syncSource: BoardListRepository = BoardListRepositoryProvider.getInstance()
    private val repeatingTaskRepository = TaskRepositoryProvider.getInstance()

    private val timelineSource = TimelineRepository(dao)

    private val dayItemsCache = CacheStore<Map<String, ReminderUserAction>>()
    private val sectionCache = CacheStore<List<Reminder2>>()
    private val entriesCache = CacheStore<List<Project>>()
    private val countCache = CacheStore<List<ReminderInstance>>()
    private val summaryCache = CacheStore<List<Note2>>()
    private val onboardingStore = OnboardingTasks(PremiumStateHolder.getInstance())

    /**
     * Gathers the checklist ids of the notes that have one, fetches them all in one call, and
     * groups the results by list id.
     */
    suspend fun loadTagGroups(notes: List<Note2>): Map<String, ChecklistEntry> {
        val checklistsQueries = notes.mapNotNull {
            it.checklist?.id
        }

        val checklists = itemRepository.getChecklistsForIds(checklistsQueries)

        // Deleted items stay in the returned map; this pass only logs them.
        return checklists.groupByListId().also {
            it.values.forEach { group ->
                group.items.forEach { item ->
                    if (item.deleted) {
                        d { "Delete item found: ${item.title} -- ${group.id}" }
                    }
                }
            }
        }
    }

    private suspend fun loadTimeline(state: QuerySpec): TimelineResponse {
        val query = state.toTimelineQuery()
        val results = dao.queryNotesAsync(query)

        // Checklists are only loaded when the query asks for them
        val checklists = if (state.params.loadChecklists) {
            loadTagGroups(results)
        } else {
            emptyMap<String, ChecklistEntry>()
        }

        val summary = loadTimelineSummary()

        // For SingleDayQuery the lower bound is the date of the last timestamped note in result
        // order. If no note has a timestamp, it falls back to one month back, so a date in March
        // gives the same day in February.
        val minDate = when (state) {
            is QuerySpec.RangeQuery -> state.startDate
            is QuerySpec.DayQuery -> state.date
            is QuerySpec.SingleDayQuery -> findLatestDate(results) ?: state.date.minusMonths(1)

        }

        // For DayQuery the upper bound is the date of the first timestamped note in result order,
        // or else one month after the query date.
        val maxDate = when (state) {
            is QuerySpec.RangeQuery -> state.endDate
            is QuerySpec.DayQuery -> findEarliestDate(results) ?: state.date.plusMonths(1)
            is QuerySpec.SingleDayQuery -> state.date
        }

        return TimelineResponse(
                minDate,
                maxDate,
                TimelineNotes(
                        results,
                        checklists
                ),
                summary
        )
    }

    /**
     * QuerySpec is the only subtype handled here, so every TimelineQuery goes through
     * loadTimeline.
     */
    suspend fun loadTimelineForState(state: TimelineQuery): TimelineResponse {
        return when (state) {
            is QuerySpec -> loadTimeline(state)
        }
    }

    suspend fun loadSections(): TimelineReminders {
        // Today's actions are loaded on the IO dispatcher through dayItemsCache. Both
        // clearItemsCache and clearCaches empty that cache.
        val latestActions = dayItemsCache.await {
            withIO {
                tagRepository.getLatestActionsToday()
            }
        }
        val items = getActiveSections()

        return TimelineReminders(
                items,
                latestActions
        )
    }

    suspend fun loadRepeatingTasks(): List<ReminderInstance> {
        return countCache.await {
            repeatingTaskRepository.getAllTasks()
        }
    }

    suspend fun loadByName(date: String) = dao.fetchNote(date)

    /**
     * The instance is marked visible before its status is loaded. A note is fetched only when
     * loadInstanceStatus returns a successful result; a null or failed result gives null.
     */
    suspend fun saveItem(event: CalendarEventInstance, day: LocalDate, status: ItemStatus) = run {
        timelineSource.updateInstanceVisibility(event, true)
        timelineSource.loadInstanceStatus(
                event,
                day,
                status
        )?.getOrNull()?.let { dao.fetchNote(it) }
    }

    fun getSyncSource() = syncSource

    suspend fun fetchSource() = entriesCache.await {
        getSyncSource().getActiveListModels()
    }

    /**
     * associate keys each list model by its id, so if two models share an id, the later one wins.
     */
    suspend fun loadItemsMap() = fetchSource().associate {
        it.id to it.toItem()
    }

    suspend fun loadGhostEvents(shouldTrack: Boolean) = onboardingStore.getGhostEvents(shouldTrack)

    suspend fun loadGhostTasks() = onboardingStore.getGhostTasks()

    fun markGroupSeen(groupId: String) = onboardingStore.markGroupSeen(groupId)

    fun resetSource() {
        timelineSource.clearCaches()
    }

    fun clearSummaryCache() {
        summaryCache.clear()
    }

    fun clearEntriesCache() {
        entriesCache.clear()
    }

    fun clearItemsCache() {
        dayItemsCache.clear()
    }

    /**
     * Only the section and day-action caches are emptied here. The entries, count and summary
     * caches each need their own clear method.
     */
    fun clearCaches() {
        sectionCache.clear()
        dayItemsCache.clear()
    }

    fun clearCountCache() {
        countCache.clear()
    }

    /**
     * Every call rebuilds the drafts from loadItemsMap, which reads the list models through
     * entriesCache.
     */
    suspend fun loadTimelineSummary(): TimelineDrafts {
        val items = loadItemsMap()
        return TimelineDrafts(items)
    }

    suspend fun loadFromSource() = timelineSource.loadTimelineEvents()

    suspend fun refreshSourceData() = timelineSource.loadMonthView()

    /**
     * Loads every note by passing all known ids into a single load call.
     */
    suspend fun loadBaseEntries() = summaryCache.await {
        dao.loadNotes2(dao.allIds())
    }

    /**
     * The filter runs after the cache lookup. The cache therefore keeps all reminders, and only
     * those that are enabled and shown in the timeline are returned.
     */
    private suspend fun getActiveSections(): List<Reminder2> {
        return sectionCache.await {
            tagRepository.getAllReminders2()
        }.filter {
            it.enabled && it.showInTimeline
        }
    }

    /**
     * Returns the date of the first note in list order that has a timestamp, so it is the earliest
     * date only when the results arrive sorted.
     */
    private fun findEarliestDate(dueLog: List<Note2>): LocalDate? {
        return dueLog.mapNotNull {
            it.timestamp?.zonedDateTime
        }
                .firstOrNull()
                ?.toLocalDate()
    }

    /**
     * Returns the date of the last note in list order that has a timestamp; it is null when no
     * note has one.
     */
    private fun findLatestDate(dueLog: List<Note2>): LocalDate? {
        return dueLog.mapNotNull {
            it.timestamp?.zonedDateTime
        }
                .lastOrNull()
                ?.toLocalDate()
    }
}
