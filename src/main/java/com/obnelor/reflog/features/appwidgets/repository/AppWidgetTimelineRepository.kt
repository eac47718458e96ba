/*
 * Produces the lists of rows that launcher widgets display: a board's tasks, a notes list,
 * unplanned tasks, or a dated timeline between two days. Each public load method first reads that
 * widget's settings by its id and merges them into a TimelineConfig. It then queries tasks,
 * reminders or calendar events, converts them to TimelineEntry rows with one shared
 * TimelineBuilder, and adds section headers or error rows where needed. The repositories and DAOs
 * are held as lazy properties that the companion object resolves, and several reads use
 * runBlocking, so callers get plain lists synchronously.
 */
package com.obnelor.reflog.features.appwidgets.repository

import android.content.Context
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.BoardDao
import com.obnelor.reflog.core.db.dao.ReminderDao
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl as DatabaseHolder
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker
import com.obnelor.reflog.features.note.unplanned.UnplannedSorting
import com.obnelor.reflog.features.timeline.TimelineDrafts
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineNotes
import com.obnelor.reflog.features.timeline.TimelineOptions
import com.obnelor.reflog.features.timeline.TimelineParams
import com.obnelor.reflog.features.timeline.TimelineReminders
import com.obnelor.reflog.features.timeline.configuration.TimelineDensity
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import com.obnelor.reflog.features.timeline.repository.TimelineRepository
import com.obnelor.reflog.features.timeline.utils.TimelineBuildConfig
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.utils.TimelineData
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.getLocale
import app.calendar.CalendarEventInstance
import app.checklist.groupByListId
import app.mapper.BoardListRepository
import app.notes.DraftFilters
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notes.mapping.NoteFilter as NoteQuery
import app.notes.mapping.TimelineRange
import com.obnelor.reflog.features.timeline.repository.toTimelineItem
import app.tags.TagRepository
import lists.ListSummary
import app.sorting.sortTasks
import time.util.startOfDay
import time.util.toZoned
import time.util.toZonedDateTime
import repository.ChecklistRepository as ListRepository
import models.ProgressData
import app.reminder.mapping.toReminderModel
import repository.ReminderRepository
import v5.TextUtils as TextUtils2
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking

/**
 * Builds timeline entries for launcher widgets.
 */
class AppWidgetTimelineRepository(
    appContext: Context
) {
    private val context: Context = appContext
    /**
     * The formatter singleton is fetched once here and passed to the builder below, so rows from
     * every load method are formatted the same way.
     */
    private val appDatabase: DateFormatter = DateFormatter.getInstance()
    /**
     * The builder is configured once and shared by toTimelineItems and loadDateRangeItems, so all
     * widgets get the same parameters: a today item, long dates and a metadata string.
     */
    private val timelineItemBuilder = TimelineBuilder(
        context = context,
        dateTimeFormatter = appDatabase,
        params = TimelineParams(
            addTodayItem = true,
            shortDate = false,
            metadataString = true
        )
    )
    /**
     * Each dependency is resolved on first use only, so a load path that never needs a repository,
     * such as the calendar one, never fetches it.
     */
    private val taskRepository by lazy { provideTaskRepository() }
    private val boardListRepository by lazy { provideBoardListRepository() }
    private val boardDao by lazy { provideBoardDao() }
    private val reminderDao by lazy { provideReminderDao() }
    private val reminderActionRepository by lazy { provideReminderActionRepository() }
    private val tagRepository by lazy { provideTagRepository() }
    private val checklistRepository by lazy { provideChecklistRepository() }
    private val settingsPreferences by lazy { provideSettingsPreferences() }
    private val calendarRepository by lazy { provideCalendarRepository() }

    /**
     * Exposes the same DateFormatter instance that the builder uses.
     */
    val db: DateFormatter
        get() = appDatabase

    /**
     * Maps every active list id to a ListSummary with its title and colour, so the dated timeline
     * can label tasks by their list without a query per task.
     */
    private fun buildBoardLookup(): TimelineDrafts {
        return TimelineDrafts(
            lists = boardDao.getActiveLists().associate { list ->
                list.id to ListSummary(
                    id = list.id,
                    title = list.title,
                    color = list.color
                )
            }
        )
    }

    /**
     * Returns events from the start of today up to windowEnd. With any calendar access but not
     * full access, only today's events from the default calendar are kept.
     */
    private fun loadCalendarEvents(
        windowEnd: ZonedDateTime,
        config: TimelineConfig
    ): List<CalendarEventInstance> {
        // Returns early when the widget hides events, so no permission check or calendar query is
        // made.
        if (!config.showEvents) {
            return emptyList()
        }
        val accessLevel = CalendarAccessResolver.getAccessLevel()
        // Both checks must pass: an access level with some access and a granted calendar
        // permission. If either fails, the widget shows no events and does not raise an error.
        if (!accessLevel.hasAnyAccess() || !CalendarSyncChecker(context).hasCalendarPermission()) {
            return emptyList()
        }
        val windowStart = LocalDate.now().atStartOfDay().toZonedDateTime()
        val events = calendarRepository.getEventsInRange(windowStart, windowEnd)
        // With full access, every event in the window is returned without further filtering.
        if (accessLevel.isFullAccess()) {
            return events
        }
        // runBlocking blocks the calling thread until the default calendar id is read. Without a
        // default calendar, limited access yields no events at all.
        val defaultCalendarId = runBlocking { TimelineRepository(NoteRepositoryImpl.getInstance()).getDefaultCalendarId() }
            ?: return emptyList()
        val today = LocalDate.now()
        // Example: an event from the default calendar that occurs tomorrow is dropped, because
        // limited access only keeps events for which occursOn(today) is true.
        return events.filter { event ->
            event.calendarId == defaultCalendarId && event.occursOn(today)
        }
    }

    /**
     * Queries the tasks in the window and attaches checklist items grouped by list id, so the
     * builder can nest them under their parent tasks.
     */
    private fun loadTimelineTasks(
        windowStart: ZonedDateTime,
        windowEnd: ZonedDateTime,
        config: TimelineConfig
    ): TimelineNotes {
        // The query takes epoch seconds, so the zoned window bounds are converted here.
        val startEpoch = windowStart.toEpochSecond()
        val endEpoch = windowEnd.toEpochSecond()
        // Each exclude flag is the inverse of a show flag. For example, showDrafts = false sets
        // excludeDrafts = true.
        val tasks = taskRepository.queryNotes(
            TimelineRange(
                startEpoch = startEpoch,
                endEpoch = endEpoch,
                excludeRepeating = !config.showRepeatingTasks,
                excludeRegularTasks = !config.showNotes,
                excludeDrafts = !config.showDrafts
            )
        )
        // Only tasks that have a checklist add an id. If none do, the list is empty and the lookup
        // gets an empty id list.
        val checklistIds = tasks.mapNotNull { it.checklist?.id }
        val checklistMetadata = if (config.showChecklists) {
            tagRepository.getItemsForLists(checklistIds).map { it.toTimelineItem() }.groupByListId()
        } else {
            emptyMap()
        }
        return TimelineNotes(tasks, checklistMetadata)
    }

    /**
     * Returns an empty TimelineReminders when reminders are hidden, so neither reminder source is
     * queried.
     */
    private fun loadReminders(config: TimelineConfig): TimelineReminders {
        if (!config.showReminders) {
            return TimelineReminders()
        }
        // Today's latest actions are passed along with the reminders.
        val reminderActions = reminderActionRepository.getLatestActionsToday()
        // Reminders become models first, then only those that are both enabled and marked to show
        // in the timeline are kept.
        var reminders = reminderDao.getAllReminders()
            .map { reminder -> reminder.toReminderModel() }
            .filter { reminder -> reminder.showInTimeline && reminder.enabled }
        // Tags are looked up in one batch for all kept reminders, keyed by identifier.
        if (config.showReminderTags) {
            val tagsByReminderId = checklistRepository.getReminderItemsByTagIds(reminders.map { it.identifier })
            // A reminder with no entry in the tag map is kept unchanged, without tags.
            reminders = reminders.map { reminder ->
                tagsByReminderId[reminder.identifier]?.let { reminder.copy(tags = it) } ?: reminder
            }
        }
        return TimelineReminders(reminders, reminderActions)
    }

    /**
     * Converts tasks, in the given order, into timeline rows. Each task's checklist rows are
     * inserted right after it, so the output order follows the input order.
     */
    private fun toTimelineItems(
        tasks: List<Note2>,
        config: TimelineConfig
    ): List<TimelineEntry> {
        // An empty input returns before the preference read and the checklist query.
        if (tasks.isEmpty()) {
            return emptyList()
        }

        // Read once per call and applied to every checklist built in the loop.
        val moveCompletedToBottom = settingsPreferences.isMoveCompletedChecklistItemsToBottom()
        val checklistIds = tasks.mapNotNull { it.checklist?.id }
        val checklistMetadata = if (config.showChecklists) {
            tagRepository.getItemsForLists(checklistIds).map { it.toTimelineItem() }.groupByListId()
        } else {
            emptyMap()
        }

        val items = mutableListOf<TimelineEntry>()
        // Example: with tasks A and B, where A has a checklist label, the output is A, A's
        // checklist rows, then B.
        tasks.forEach { task ->
            val timelineItem = timelineItemBuilder.createNoteItem(task, null, config, true, false)
            // A task the builder cannot turn into a row is skipped, and the loop goes on with the
            // next task.
            if (timelineItem == null) {
                d { "unplanned task item converted to null" }
            } else {
                items.add(timelineItem)
                // Only TimelineOptions entries with a non-null label get child rows. The label is
                // passed as the checklist id, and the task's timestamp date is used, or today when
                // the task has none.
                if (timelineItem is TimelineOptions) {
                    timelineItem.label?.let { metadata ->
                        items.addAll(
                            timelineItemBuilder.buildChecklistItems(
                                parentId = task.id,
                                parentStatus = task.taskStatus,
                                parentPriority = task.priority,
                                checklistId = metadata,
                                checklists = checklistMetadata,
                                date = task.timestamp?.dateValue ?: LocalDate.now(),
                                config = config,
                                isMovedToBottom = moveCompletedToBottom
                            )
                        )
                    }
                }
            }
        }
        return items
    }

    /**
     * Gives the widget's stored base config. Each load method copies it and overrides its own
     * fields.
     */
    private fun buildWidgetConfig(widgetId: Int): TimelineConfig {
        return settingsPreferences.getWidgetTimelineConfig(widgetId)
    }

    /**
     * Returns the board's progress first when it exists, then pending rows, then completed and
     * cancelled sections when enabled. It returns a single error row when the board cannot be
     * resolved or has nothing to show.
     */
    fun loadBoardItems(widgetId: Int): List<Any> {
        // A blank value, including the default, means no board is configured, and a single error
        // row is returned.
        val listId = settingsPreferences.getWidgetString(widgetId, "list_id", "")
        if (listId.isBlank()) {
            return listOf(TimelineEntry.ErrorItem(4004L, TextUtils2.fromRes(ResourceIds.boardNotFound)))
        }

        // Blocks the calling thread until the list is loaded. A missing list, such as a deleted
        // one, gives the same error row as an unset id.
        val project = runBlocking { boardListRepository.getListByIdAsync(listId) }
        if (project == null) {
            return listOf(TimelineEntry.ErrorItem(4004L, TextUtils2.fromRes(ResourceIds.boardNotFound)))
        }

        // These board flags default to false, so completed and cancelled sections and checklists
        // stay hidden until enabled.
        val showCompleted = settingsPreferences.getWidgetBool(widgetId, "board_show_completed", false)
        val showCancelled = settingsPreferences.getWidgetBool(widgetId, "board_show_cancelled", false)
        val showChecklist = settingsPreferences.getWidgetBool(widgetId, "board_show_checklist", false)
        val showCompletedChecklist = settingsPreferences.getWidgetBool(widgetId, "board_show_completed_checklist", false)
        val showCancelledChecklist = settingsPreferences.getWidgetBool(widgetId, "board_show_cancelled_checklist", false)
        // Board widgets always use the compact style, whatever the stored config says, and the
        // checklist flags come from the board-specific keys.
        val config = buildWidgetConfig(widgetId).copy(
            displayStyle = TimelineDensity.COMPACT,
            showChecklists = showChecklist,
            showCompletedChecklists = showCompletedChecklist,
            showCancelledChecklists = showCancelledChecklist
        )
        // All of the board's tasks are fetched in one query and split by status below, instead of
        // querying once per status.
        val children = taskRepository.queryNotes(NoteQuery.BoardListTasks(listId, notPending = false))
        val items = mutableListOf<TimelineEntry>()
        val locale = ReflogApp.getInstance().getLocale()

        // Each status group is sorted with the board's own sort mode and the app locale.
        val pendingTasks = children.filter { DraftFilters.isActive(it.taskStatus) }
        items.addAll(toTimelineItems(pendingTasks.sortTasks(project.sortMode, locale), config))

        // A header is added only when the section produced at least one row, so an enabled but
        // empty section leaves no orphan header.
        if (showCompleted) {
            val completedTasks = children.filter { DraftFilters.isDone(it.taskStatus) }
            val completedItems = toTimelineItems(completedTasks.sortTasks(project.sortMode, locale), config)
            if (completedItems.isNotEmpty()) {
                items.add(TimelineEntry.BasicHeader(4002L, TextUtils2.fromRes(ResourceIds.completedSection)))
                items.addAll(completedItems)
            }
        }

        if (showCancelled) {
            val cancelledTasks = children.filter { DraftFilters.isCancelled(it.taskStatus) }
            val cancelledItems = toTimelineItems(cancelledTasks.sortTasks(project.sortMode, locale), config)
            if (cancelledItems.isNotEmpty()) {
                items.add(TimelineEntry.BasicHeader(4003L, TextUtils2.fromRes(ResourceIds.cancelledSection)))
                items.addAll(cancelledItems)
            }
        }

        // Progress is looked up by this one list id, and the result may be null.
        val progress = boardListRepository.getListProgress(listOf(listId))[listId]
        // The empty-state row appears only when there are no rows and no progress with total above
        // 0. Example: hidden completed tasks with total = 3 still return the progress entry alone.
        if (items.isEmpty() && (progress == null || progress.total <= 0)) {
            return listOf(TimelineEntry.ErrorItem(4004L, TextUtils2.fromRes(ResourceIds.emptyTimeline)))
        }

        // listOfNotNull drops a null progress, so the result starts with ProgressData only when it
        // exists.
        return listOfNotNull(progress?.let { ProgressData(listId, it) }) + items
    }

    /**
     * The notes widget uses its own sort code and checklist keys. Checklists are shown by default
     * here, unlike on boards.
     */
    fun loadNoteItems(widgetId: Int): List<TimelineEntry> {
        val order = UnplannedSorting.sortModeFromCode(
            settingsPreferences.getWidgetInt(
                widgetId,
                "notes_sort_mode",
                0
            )
        )
        val showChecklist = settingsPreferences.getWidgetBool(widgetId, "notes_show_checklist", true)
        val showCompletedChecklist = settingsPreferences.getWidgetBool(widgetId, "notes_show_completed_checklist", false)
        val showCancelledChecklist = settingsPreferences.getWidgetBool(widgetId, "notes_show_cancelled_checklist", false)
        // The sort mode comes from the stored integer code, with 0 as the default, and sorting
        // uses the context's locale.
        val tasks = UnplannedSorting.sortTasks(
            taskRepository.queryNotes(NoteQuery.Search("", false)),
            order,
            context.getLocale()
        )
        val config = buildWidgetConfig(widgetId).copy(
            showChecklists = showChecklist,
            showCompletedChecklists = showCompletedChecklist,
            showCancelledChecklists = showCancelledChecklist
        )
        return toTimelineItems(tasks, config)
    }

    /**
     * Builds a day-by-day timeline from startDate through endDate, taking the widget's stored
     * config as it is.
     */
    fun loadDateRangeItems(
        widgetId: Int,
        startDate: LocalDate,
        endDate: LocalDate
    ): List<TimelineEntry> {
        val config = buildWidgetConfig(widgetId)
        val startAt = startDate.startOfDay().toZoned()
        // The end bound is the start of the day after endDate, so the last day is fully covered.
        // Example: with startDate = endDate = one day, the window runs from that day's midnight to
        // the next midnight.
        val endAt = endDate.plusDays(1).startOfDay().toZoned()
        // Repeating tasks and dates to keep are passed as empty lists, and the last argument is
        // null, so the builder only works from the loaded notes, lists, reminders and events.
        val timelineData = TimelineData(
            notes = loadTimelineTasks(
                windowStart = startAt,
                windowEnd = endAt,
                config = config
            ),
            drafts = buildBoardLookup(),
            reminders = loadReminders(config),
            events = loadCalendarEvents(windowEnd = endAt, config = config),
            repeatingTasks = emptyList(),
            datesToKeep = emptyList(),
            null
        )
        // The builder gets the same dates as the query, and it reads the move-to-bottom preference
        // for checklists.
        return timelineItemBuilder.buildTimeline(
            timelineData,
            TimelineBuildConfig(
                startDate = startDate,
                endDate = endDate,
                config = config,
                moveCompletedChecklistToBottom = settingsPreferences.isMoveCompletedChecklistItemsToBottom()
            )
        )
    }

    /**
     * Runs a separate query for each status, and only when its section is enabled, so hidden
     * completed or cancelled tasks are never loaded.
     */
    fun loadUnplannedItems(widgetId: Int): List<TimelineEntry> {
        val showCompleted = settingsPreferences.getWidgetBool(widgetId, "unplanned_tasks_show_completed", false)
        val showCancelled = settingsPreferences.getWidgetBool(widgetId, "unplanned_tasks_show_cancelled", false)
        val order = UnplannedSorting.sortModeFromCode(
            settingsPreferences.getWidgetInt(widgetId, "unplanned_tasks_sort_mode", 0)
        )
        val showChecklist = settingsPreferences.getWidgetBool(widgetId, "unplanned_tasks_show_checklist", true)
        val showCompletedChecklist = settingsPreferences.getWidgetBool(widgetId, "unplanned_tasks_show_completed_checklist", false)
        val showCancelledChecklist = settingsPreferences.getWidgetBool(widgetId, "unplanned_tasks_show_cancelled_checklist", false)
        // showCancelledTasks follows the widget flag, so the builder receives the same setting
        // that gates the cancelled section below.
        val config = buildWidgetConfig(widgetId).copy(
            showCancelledTasks = showCancelled,
            showChecklists = showChecklist,
            showCompletedChecklists = showCompletedChecklist,
            showCancelledChecklists = showCancelledChecklist
        )

        val items = mutableListOf<TimelineEntry>()
        val pending = taskRepository.queryNotes(NoteQuery.UnplannedTasks(TaskStatus.PENDING))
        items.addAll(toTimelineItems(UnplannedSorting.sortTasks(pending, order, context.getLocale()), config))

        // As on boards, the completed and cancelled headers appear only above a section that
        // produced rows.
        if (showCompleted) {
            val completed = taskRepository.queryNotes(NoteQuery.UnplannedTasks(TaskStatus.DONE))
            val completedItems = toTimelineItems(UnplannedSorting.sortTasks(completed, order, context.getLocale()), config)
            if (completedItems.isNotEmpty()) {
                items.add(TimelineEntry.BasicHeader(4002L, TextUtils2.fromRes(ResourceIds.completedSection)))
                items.addAll(completedItems)
            }
        }

        if (showCancelled) {
            val cancelled = taskRepository.queryNotes(NoteQuery.UnplannedTasks(TaskStatus.CANCELLED))
            val cancelledItems = toTimelineItems(UnplannedSorting.sortTasks(cancelled, order, context.getLocale()), config)
            if (cancelledItems.isNotEmpty()) {
                items.add(TimelineEntry.BasicHeader(4003L, TextUtils2.fromRes(ResourceIds.cancelledSection)))
                items.addAll(cancelledItems)
            }
        }

        return items
    }

    /**
     * Each function returns a shared instance or a DAO from the app database. They are called only
     * through the lazy properties above.
     */
    private companion object {
        fun provideTaskRepository(): NoteDao2 = NoteRepositoryImpl.getInstance()

        fun provideBoardListRepository(): BoardListRepository = BoardListRepositoryProvider.getInstance()

        fun provideBoardDao(): BoardDao = ReflogApp.database.boardDao()

        fun provideReminderDao(): ReminderDao = ReflogApp.database.reminderDao()

        fun provideReminderActionRepository(): ReminderRepository = ReminderRepositoryImpl.getInstance()

        fun provideTagRepository(): ListRepository = NoteRepositoryProvider.getInstance()

        fun provideChecklistRepository(): TagRepository = DatabaseHolder.getInstance()

        fun provideSettingsPreferences(): SettingsPreferences = SettingsPreferences.getInstance()

        fun provideCalendarRepository(): CalendarRepository = CalendarRepository.getInstance()
    }
}
