package com.obnelor.reflog.features.timeline.viewmodels

import access.FeatureAccess
import access.HorizonPolicy
import actions.Action
import app.logging.EventLogger as Logger
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import calendar.DateSelection
import calendarview.DateSelectionSource
import app.checklist.Checklist
import checklists.createChecklistItem
import checklists.withItem
import checklists.withoutItem
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.eventOf
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.features.board.BoardSource
import com.obnelor.reflog.features.checklist.OrderCalculator
import com.obnelor.reflog.features.checklist.shared.ChecklistUpdater
import com.obnelor.reflog.features.note.NoteUpdatedEvent
import com.obnelor.reflog.features.note.shared.NoteAction
import com.obnelor.reflog.features.note.shared.NoteDateTimeUpdater
import com.obnelor.reflog.features.note.shared.NoteTimeUpdater
import com.obnelor.reflog.features.note.shared.NoteTimeblockUpdater
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineNotes
import com.obnelor.reflog.features.timeline.TimelineReminders
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.findChecklist
import com.obnelor.reflog.features.timeline.hasChanged
import com.obnelor.reflog.features.timeline.indexOfDate
import com.obnelor.reflog.features.timeline.mapReminders
import com.obnelor.reflog.features.timeline.mergeWith
import com.obnelor.reflog.features.timeline.removeNote
import com.obnelor.reflog.features.timeline.removeNotes
import com.obnelor.reflog.features.timeline.removeTag
import com.obnelor.reflog.features.timeline.repository.TimelineQuery
import com.obnelor.reflog.features.timeline.repository.TimelineRepository2
import com.obnelor.reflog.features.timeline.repository.TimelineResponse
import com.obnelor.reflog.features.timeline.updateNote
import com.obnelor.reflog.features.timeline.updateNotes
import com.obnelor.reflog.features.timeline.updateNotesWithChecklists
import com.obnelor.reflog.features.timeline.updateTag
import com.obnelor.reflog.features.timeline.utils.TimelineBuildConfig
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.utils.TimelineData
import com.obnelor.reflog.features.timeline.utils.TimelineDataProvider
import com.obnelor.reflog.features.timeline.utils.TimelineDiffer
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import effects.SnackbarEvent
import analytics.AnalyticsEvents
import repository.ChecklistRepository as ListRepository
import mappers.toMiniTag
import model.NoteItem
import notes.NoteType
import notes.ItemStatus as TaskStatus
import model.isCancelled
import model.isCompleted
import model.isOpen
import model.replaceNote
import model.timeOfDay
import model.timelineDate
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import settings.PreferencesStore
import reminders.Reminder
import reminders.withTag
import reminders.withoutTag
import tags.MiniTag
import text.formattedText
import text.resourceText
import time.NoteTimestamp
import timeblock.timeBlockDates

import java.time.LocalDate
import java.time.LocalTime
import com.obnelor.reflog.features.calendar.access.CalendarAccess
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.timeline.removeCompletedNotes
import com.obnelor.reflog.features.timeline.withUpdatedNote
import app.checklist.ChecklistEntry
import checklists.ChecklistItem
import checklists.removeItemFromEntry
import kotlinx.coroutines.delay
import app.notes.dao.ColorUtils
import app.notes.DraftFilters
import tasks.Note
import text.TextUtils2
import app.events.UiEffect
import java.time.ZonedDateTime

private const val UNDO_REFRESH_DELAY = 100L

abstract class TimelineViewModel2(
    private val strategy: TimelineDataProvider,
    private val timelineBuilder: TimelineBuilder,
    private val noteRepository: NoteDao2,
    checklistRepository: ListRepository,
    private val repository: TimelineRepository2,
    private val userPreferences: PreferencesStore,
    private val timelineDiffCalculator: TimelineDiffer,
    private val eventLogger: Logger
) : BaseViewModel<TimelineState>() {
    // while true, state changes are collected and dispatched once at the end of a batch
    private var isUpdating = false
    // set when the timeline has to be rebuilt regardless of the state diff
    private var isSkippingUpdate = false

    private val featureAccess = FeatureAccess()
    private val horizonPolicy = HorizonPolicy.get()
    private val noteUpdater = NoteDateTimeUpdater(noteRepository, repository.getSyncSource(), checklistRepository)
    private val noteTimeblockUpdater = NoteTimeblockUpdater(noteRepository)
    private val noteActionHandler = NoteTimeUpdater(noteRepository)
    private val checklistUpdater = ChecklistUpdater(NoteRepositoryProvider.getInstance(), noteRepository)

    private val stateLiveData = MutableLiveData<TimelineState>()

    private var state = TimelineState()

    val liveState: LiveData<TimelineState>
        get() = stateLiveData

    override fun observe(owner: LifecycleOwner, observe: (TimelineState) -> Unit) {
        stateLiveData.observe(owner) { observe(it) }
    }

    abstract fun buildTimelineEntries(state: TimelineState, data: TimelineData, config: TimelineBuildConfig): List<TimelineEntry>

    abstract fun queryFor(date: LocalDate): TimelineQuery

    abstract fun canSkipUpdate(state: TimelineState): Boolean

    init {
        track(ResultBus.instance.subscribe("app_resumed", true, ::onAppResumed))
        track(ResultBus.instance.subscribe("tag_deleted", true, ::onTagDeleted))
        track(ResultBus.instance.subscribe("tag_updated", true, ::onTagUpdated))
        track(ResultBus.instance.subscribe("note_updated", true, ::onNoteUpdated))
        track(ResultBus.instance.subscribe("restart_timeline", true, ::onRestartTimeline))
        listOf("user reminder created", "reminder updated", "reminder_toggled").forEach {
            track(ResultBus.instance.subscribe(it, true, ::onReminderChanged))
        }
        listOf("reminder deleted", "reminder_actioned").forEach {
            track(ResultBus.instance.subscribe(it, true, ::onReminderDeleted))
        }
        listOf(
                "invalidate_calendar_sync",
                "reload_calendar_events"
        ).forEach {
            track(ResultBus.instance.subscribe(it, true, ::onCalendarChanged))
        }

        listOf(
                "list_created",
                "list_updated"
        ).forEach {
            track(ResultBus.instance.subscribe(it, true, ::onBoardListChanged))
        }

        track(ResultBus.instance.subscribe("list_deleted", true, ::onBoardListDeleted))

        track(ResultBus.instance.subscribe("notes_synced", true, ::onNotesSynced))

        track(ResultBus.instance.subscribe("polling_result", true, ::onPollingResult))
    }

    /**
     * All state changes go through here. In order: inside a batch the state is only recorded; a
     * pending forced rebuild skips the diff; an equal state only schedules the scroll; an
     * uninitialized state is posted without building the timeline; otherwise the diff decides.
     */
    protected fun updateState(newState: TimelineState, scroll: ScrollParams? = null) {
        if (isUpdating) {
            state = newState
            return
        }

        if (isSkippingUpdate) {
            state = newState
            dispatchStateUpdates(newState, newState, scroll)
            return
        }

        if (state == newState) {
            scheduleScroll(scroll, newState.selectedDate)
            return
        }

        if (!newState.isInitialized) {
            state = newState
            stateLiveData.value = newState
            scheduleScroll(scroll, newState.selectedDate)
            return
        }

        dispatchStateUpdates(state, newState, scroll)
    }

    /**
     * When hasChanged reports no difference, the new state is posted as it is and the old timeline
     * entries are kept. A timeline rebuild runs only when the diff reports a change or a rebuild
     * was forced through isSkippingUpdate.
     */
    private fun dispatchStateUpdates(old: TimelineState, new: TimelineState, scroll: ScrollParams? = null) {
        if (!isSkippingUpdate && !old.hasChanged(new)) {
            state = new
            stateLiveData.value = new
            scheduleScroll(scroll, state.selectedDate)
            return
        }
        reloadTimeline(new, scroll)
    }

    /**
     * Initialize is handled before the initialized check. Every other action is dropped until the
     * state is initialized.
     */
    override fun handleAction(action: Action) {
        if (action is TimelineAction.Initialize) {
            initialize(action)
        }

        if (state.isInitialized) {
            when (action) {
                is TimelineAction.Reset -> {
                    resetTimeline()
                }
                is TimelineAction.SelectDateAt -> {
                    selectDateAt(action.position)
                }
                is TimelineAction.DateSelected -> {
                    selectDate(action.selection)
                }
                is TimelineAction.ReloadDate -> {
                    reloadDate(action.date, action.date, true, action.scroll)
                }
                is TimelineAction.RescheduleTask -> {
                    rescheduleTask(action.id, action.timestamp, action.date, true)
                }
                is TimelineAction.UndoRescheduleTask -> {
                    rescheduleTask(action.id, action.timestamp, action.date, false)
                }
                is TimelineAction.UpdateTaskDuration -> {
                    updateTaskDuration(action.id, action.time, action.duration, action.date, true)
                }
                is TimelineAction.UndoUpdateTaskDuration -> {
                    updateTaskDuration(action.id, action.time, action.duration, action.date, false)
                }
                is TimelineAction.ReloadCurrentDates -> {
                    reloadCurrentDates()
                }
                is TimelineAction.RemoveNote -> {
                    removeNote(action.note)
                }
                is TimelineAction.RemoveNotes -> {
                    removeNotes(action.ids)
                }
                is TimelineAction.ToggleTaskStatus -> {
                    toggleTaskStatus(action.id, action.status, action.showUndo)
                }
                is TimelineAction.UpdateChecklistItemStatus -> {
                    updateChecklistItemStatus(action.entry, action.status, action.source, action.showUndo)
                }
                is TimelineAction.DeleteChecklistItem -> {
                    deleteChecklistItem(action.entry)
                }
                is TimelineAction.AddChecklistItem -> {
                    addChecklistItem(action.listId, action.noteId, action.title, action.order)
                }
                is TimelineAction.UpdateChecklistItemTitle -> {
                    updateChecklistItemTitle(action.entry, action.title)
                }
                is TimelineAction.ShowAddChecklistItem -> {
                    showAddChecklistItem(action.entry, action.above)
                }
                is TimelineAction.CreateTaskFromEvent -> {
                    createTaskFromEvent(action.entry, action.status)
                }
                is TimelineAction.TimelineSettingsChanged -> {
                    // The chosen mode is saved to preferences first, because applyConfig reads the
                    // configuration from userPreferences.
                    val config = userPreferences.timelineConfig
                    userPreferences.timelineConfig = config.copy(mode = action.mode)
                    state = strategy.applyConfig(userPreferences, state)
                    dispatch(TimelineAction.ReloadCurrentDates)
                }
                is TimelineAction.ReloadReminders -> {
                    // The cache is cleared before loading so the reload does not return the cached
                    // reminders.
                    repository.clearRemindersCache()
                    launchIf(strategy.showReminders()) {
                        val reminders = repository.loadReminders()
                        updateState(state.copy(reminders = reminders))
                        // This rebuilds the timeline whatever updateState decided from the diff.
                        reloadTimeline(state, null)
                    }
                }
                is TimelineAction.ReloadCalendarEvents -> {
                    repository.clearEventsCache()
                    launchIf(strategy.showCalendarEvents()) {
                        state = state.copy(calendarEvents = repository.loadCalendarEvents())
                        reloadTimeline(state, null)
                    }
                }
                is TimelineAction.ReloadExternalItems -> {
                    repository.clearExternalItemsCache()
                    launchIf(strategy.showExternalItems()) {
                        updateState(state.copy(externalItems = repository.loadExternalItems()))
                        reloadTimeline(state, null)
                    }
                }
                is NoteAction -> {
                    handleNoteAction(action)
                }
                is TimelineAction.UpdateTimelineOrder -> {
                    repository.updateBoardOrder(action.orders)
                    reloadTimeline(state, null)
                }
                is TimelineAction.UpdateNotes -> {
                    updateNotes(action.notes)
                }
            }
        }
    }

    private fun initialize(action: TimelineAction.Initialize) {
        // The configuration is applied even when the state is already initialized. In that case
        // nothing is loaded again.
        updateState(strategy.applyConfig(userPreferences, state))
        if (state.isInitialized) {
            return
        }

        launch {
            // A locked feature shows the sample data from horizonPolicy for the date instead of
            // loading from the repository.
            if (featureAccess.isLocked()) {
                showSampleTimeline(action.date)
                return@launch
            }

            val result = repository.load(strategy.initialQuery(action))
            // Each optional source loads only when the strategy shows it; otherwise it stays
            // empty. They are set on the state before applyResponse, so the first rebuild includes
            // them.
            val reminders = if (!strategy.showReminders()) TimelineReminders() else repository.loadReminders()
            val externalItems = if (!strategy.showExternalItems()) emptyList() else repository.loadExternalItems()
            val calendarEvents = if (!strategy.showCalendarEvents()) emptyList() else repository.loadCalendarEvents()
            state = state.copy(
                    reminders = reminders,
                    calendarEvents = calendarEvents,
                    externalItems = externalItems
            )
            applyResponse(result, action.date, true)
        }
    }

    private fun resetTimeline() {
        clearCaches()
        // Setting isInitialized to false sends this through the uninitialized path in updateState,
        // so it is posted without building entries. selectedDate is kept, and onRestartTimeline
        // uses it to initialize again.
        updateState(state.copy(
                isInitialized = false,
                notes = TimelineNotes(),
                reminders = TimelineReminders(),
                calendarEvents = emptyList(),
                timeline = emptyList(),
                highlightedItem = null,
                isLoadingPrevious = false,
                isLoadingNext = false
        ))
    }

    private fun clearCaches() {
        repository.clearExternalItemsCache()
        repository.clearNotesCache()
        repository.clearRemindersCache()
        repository.clearSummaryCache()
        repository.clearEventsCache()
    }

    private fun selectDateAt(position: Int) {
        val entry = state.timeline.getOrNull(position)
        if (entry is TimelineEntry.DateEntry) {
            updateState(state.copy(selectedDate = entry.date))
            dispatchEvent(TimelineViewEvent.ScrollTo(entry.date))
        }
    }

    private fun selectDate(selection: DateSelection) {
        // A date picked from a timeline item only changes the selection. Picking today reloads
        // without scrolling, and any other date reloads and scrolls to it.
        if (selection.source == DateSelectionSource.TIMELINE_ITEM) {
            updateState(state.copy(selectedDate = selection.date))
            return
        }

        val date = selection.date
        reloadDate(date, date, false, ScrollParams(enabled = !selection.isToday))
        if (selection.isToday) {
            eventLogger.logEvent(AnalyticsEvents.todaySelected())
            return
        }
        eventLogger.logEvent(AnalyticsEvents.dateSelected(date, selection.source.key))
    }

    // loads the timeline around [date] unless it is already part of it, then selects [selectedDate]
    private fun reloadDate(date: LocalDate, selectedDate: LocalDate, force: Boolean, scroll: ScrollParams?) {
        if (!state.isInitialized) {
            return
        }

        launch {
            if (featureAccess.isLocked()) {
                showSampleTimeline(date)
                scheduleScroll(scroll, selectedDate)
                return@launch
            }

            // Without force, a date already present in the timeline is only selected and scrolled
            // to, and nothing is loaded.
            if (!force && state.timeline.indexOfDate(date) != -1) {
                updateState(state.copy(selectedDate = selectedDate))
                scheduleScroll(scroll, selectedDate)
                return@launch
            }

            // If the new range shares an endpoint date with the loaded range, it is merged into
            // it; otherwise it replaces it. For example, with 10..20 loaded, 18..25 merges into
            // 10..25, but 30..35 replaces the range. A result such as 5..25 that encloses the
            // current range has neither endpoint inside 10..20, so it also replaces it.
            val result = repository.load(queryFor(date))
            val range = state.startDate..state.endDate
            val overlaps = range.contains(result.startDate) || range.contains(result.endDate)
            applyResponse(result, selectedDate, !overlaps)
            scheduleScroll(scroll, selectedDate)
        }
    }

    private fun reloadCurrentDates() {
        if (!state.isInitialized) {
            return
        }

        state = strategy.applyConfig(userPreferences, state)
        launch {
            if (featureAccess.isLocked()) {
                showSampleTimeline(state.selectedDate ?: LocalDate.now())
                return@launch
            }

            d { "reload current dates - ${state.startDate} to ${state.endDate}" }
            val result = repository.load(strategy.rangeQuery(state.startDate, state.endDate))
            d { "reload result: $result" }
            applyResponse(result, state.selectedDate, true)
        }
    }

    private fun showSampleTimeline(date: LocalDate) {
        val data = horizonPolicy.dataFor(date)
        state = state.copy(
                isInitialized = true,
                notes = data.notes,
                reminders = data.reminders,
                calendarEvents = data.calendarEvents,
                externalItems = data.externalItems,
                startDate = date,
                endDate = date,
                selectedDate = date,
                isLoadingPrevious = false,
                isLoadingNext = false,
                configuration = strategy.configuration(userPreferences)
        )
        reloadTimeline(state, ScrollParams())
    }

    protected fun applyResponse(result: TimelineResponse, date: LocalDate?, reset: Boolean) {
        if (reset) {
            updateState(
                    state.copy(
                            isInitialized = true,
                            notes = result.notes,
                            startDate = result.startDate,
                            endDate = result.endDate,
                            selectedDate = date,
                            isLoadingPrevious = false,
                            isLoadingNext = false,
                            configuration = strategy.configuration(userPreferences)
                    ),
                    ScrollParams()
            )
            return
        }

        // extend the loaded range to cover both the current and the new dates
        val dates = listOf(state.startDate, state.endDate, result.startDate, result.endDate)
        val notes = state.notes.mergeWith(result.notes)
        updateState(state.copy(
                notes = notes,
                startDate = dates.minOrNull() ?: state.startDate,
                endDate = dates.maxOrNull() ?: state.endDate,
                selectedDate = date
        ))
    }

    private fun rescheduleTask(id: String, timestamp: NoteTimestamp, date: LocalDate, showUndo: Boolean) {
        // This is an optimistic update: the moved note is posted at once through postValue, with
        // no diff and no rebuild. The ReloadDate dispatched after a successful save rebuilds the
        // timeline. The local copy is skipped when the note is not in the state, but the save
        // still runs.
        val note = state.notes.notes.firstOrNull { it.id == id }
        if (note != null) {
            val updated = note.copy(timestamp = timestamp)
            state = state.copy(notes = state.notes.updateNote(updated))
            stateLiveData.postValue(state)
        }

        launch {
            val result = noteActionHandler.updateTimestamp(id, timestamp)
            if (result != null) {
                dispatch(TimelineAction.ReloadDate(date))
                invalidateTimeBlocks(note, result, date)
                // An undo is offered only when the note was in the state with a timestamp. The
                // undo action runs with showUndo false, so undoing scrolls to the restored time
                // instead of showing another snackbar.
                if (showUndo) {
                    val oldTimestamp = note?.timestamp
                    if (oldTimestamp != null) {
                        val time = timestamp.time
                        val text = if (time != null) {
                            formattedText(R.string.timeline_task_time_updated, DateFormatter.instance.formatTime(time))
                        } else {
                            resourceText(R.string.timeline_task_time_removed)
                        }
                        val undo = TimelineAction.UndoRescheduleTask(id, oldTimestamp, date)
                        dispatchEvent(SnackbarEvent.WithUndo(text, undo))
                    }
                } else {
                    val time = timestamp.time
                    if (time != null) {
                        dispatchEvent(TimelineViewEvent.ScrollToTime(time))
                    }
                }
            }
        }
    }

    private fun updateTaskDuration(id: String, time: LocalTime, duration: Int, date: LocalDate, showUndo: Boolean) {
        // Nothing is saved when the note is not in the state or has no timestamp to carry the new
        // time.
        val note = state.notes.notes.firstOrNull { it.id == id } ?: return
        val timestamp = note.timestamp?.withTime(time) ?: return
        val updated = note.copy(timestamp = timestamp, duration = duration)
        state = state.copy(notes = state.notes.updateNote(updated))
        stateLiveData.postValue(state)

        launch {
            val result = noteActionHandler.updateDuration(id, time, duration)
            if (result != null) {
                dispatch(TimelineAction.ReloadDate(date))
                invalidateTimeBlocks(note, result, date)
                val oldTime = note.timestamp?.time
                val oldDuration = note.duration
                // An undo needs both the old time and the old duration. The message says "time
                // updated" only when the start time moved, and "duration updated" otherwise.
                if (showUndo && oldTime != null && oldDuration != null) {
                    val undo = TimelineAction.UndoUpdateTaskDuration(id, oldTime, oldDuration, date)
                    val text = if (time != oldTime) {
                        formattedText(R.string.timeline_task_time_updated, DateFormatter.instance.formatTime(time))
                    } else {
                        resourceText(R.string.timeline_task_duration_updated)
                    }
                    dispatchEvent(SnackbarEvent.WithUndo(text, undo))
                }
            }
        }
    }

    // tells time block views that the dates touched by the note have changed
    private fun invalidateTimeBlocks(old: NoteItem?, new: NoteItem, date: LocalDate) {
        val oldDates = old?.timeBlockDates() ?: emptySet()
        val dates = oldDates + (new.timeBlockDates() ?: emptySet()) - date
        if (dates.isNotEmpty()) {
            ResultBus.instance.post("timeblock_note_updated", eventOf(TimeBlockDatesInvalidated(dates)))
        }
    }

    private fun removeNote(note: NoteItem) {
        updateState(state.copy(notes = state.notes.removeNote(note)))
    }

    private fun removeNotes(ids: Collection<String>) {
        updateState(state.copy(notes = state.notes.removeNotes(ids)))
    }

    private fun removeTagFromNotes(tag: MiniTag) {
        updateState(state.copy(notes = state.notes.removeTag(tag.id)))
    }

    private fun removeTagFromReminders(tag: MiniTag) {
        updateState(state.copy(reminders = state.reminders.mapReminders { it.withoutTag(tag.id) }))
    }

    private fun updateTagInNotes(tag: MiniTag) {
        updateState(state.copy(notes = state.notes.updateTag(tag)))
    }

    private fun updateTagInReminders(tag: MiniTag) {
        updateState(state.copy(reminders = state.reminders.mapReminders { it.withTag(tag) }))
    }

    private fun toggleTaskStatus(id: String, status: TaskStatus, showUndo: Boolean) {
        val note = state.notes.notes.firstOrNull { it.id == id }
        // Only task notes found in the current state can change status.
        if (note == null || note.type != NoteType.TASK) {
            return
        }

        launch {
            val updated = noteTimeblockUpdater.updateStatus(note, status, showUndo)
            if (updated != null) {
                updateState(state.copy(notes = state.notes.updateNote(updated)))
                notifyNotesChanged()
            }
        }
    }

    private fun updateChecklistItemStatus(entry: TimelineEntry.ChecklistItemEntry, status: TaskStatus, source: String, showUndo: Boolean) {
        val checklist = state.findChecklist(entry.listId) ?: return
        val item = checklist.items.firstOrNull { it.id == entry.itemId } ?: return

        launch {
            val updated = checklistUpdater.updateStatus(item, status, source, showUndo)
            if (updated != null) {
                updateChecklist(entry.noteId, checklist.withItem(updated))
            }
        }
    }

    private fun deleteChecklistItem(entry: TimelineEntry.ChecklistItemEntry) {
        val checklist = state.findChecklist(entry.listId) ?: return
        val item = checklist.items.firstOrNull { it.id == entry.itemId } ?: return

        launch {
            checklistUpdater.deleteItem(item, entry.noteId, "timeline")
            updateChecklist(entry.noteId, checklist.withoutItem(item))
        }
    }

    private fun addChecklistItem(listId: String, noteId: String, title: String, order: Float?) {
        if (title.isBlank()) {
            return
        }

        val checklist = state.findChecklist(listId) ?: return
        // new items go after the last item unless a position is given
        val position = order ?: ((checklist.items.lastOrNull()?.order ?: 16384f) + 1)
        val item = createChecklistItem(title, checklist.id, position)

        launch {
            val added = checklistUpdater.addItem(item, noteId, "timeline") ?: return@launch
            updateChecklist(noteId, checklist.withItem(added))
        }
    }

    private fun updateChecklistItemTitle(entry: TimelineEntry.ChecklistItemEntry, title: String) {
        if (title.isBlank()) {
            return
        }

        val checklist = state.findChecklist(entry.listId) ?: return
        val item = checklist.items.firstOrNull { it.id == entry.itemId }
        // A title equal to the current one is not saved.
        if (item == null || item.title == title) {
            return
        }

        launch {
            val updated = checklistUpdater.updateTitle(item, title)
            if (updated != null) {
                updateChecklist(entry.noteId, checklist.withItem(updated))
            }
        }
    }

    private fun showAddChecklistItem(entry: TimelineEntry.ChecklistItemEntry, above: Boolean) {
        val checklist = state.findChecklist(entry.listId) ?: return
        val item = checklist.items.firstOrNull { it.id == entry.itemId } ?: return

        // Neighbour positions are computed on the items sorted by order, because the stored item
        // order is not relied on.
        val items = checklist.items.sortedBy { it.order }
        val positions = OrderCalculator.positionsAround(item, items, above)
        if (positions != null) {
            val (before, after) = positions
            dispatchEvent(TimelineViewEvent.ShowAddChecklist(checklist.id, entry.noteId, before, after))
        }
    }

    /**
     * The checklist replaces any entry with the same id in the checklists map. The note is
     * reloaded from the repository so that changes such as counts come from storage. The update
     * event is published only when that note exists.
     */
    private suspend fun updateChecklist(noteId: String, checklist: Checklist) {
        val note = repository.loadNote(noteId)
        val notes = state.notes
        if (note != null) {
            NoteUpdatedEvent.Updated(strategy.source, note).publish()
        }
        updateState(state.copy(notes = TimelineNotes(
                notes.notes.replaceNote(note),
                notes.checklists + (checklist.id to checklist)
        )))
        notifyNotesChanged()
    }

    private fun createTaskFromEvent(entry: TimelineEntry.EventInstanceEntry, status: TaskStatus) {
        val event = state.calendarEvents.firstOrNull { it.id == entry.eventId } ?: return

        launch {
            val note = repository.createTaskFromEvent(event, entry.date, status) ?: return@launch
            val calendarEvents = repository.loadCalendarEvents()
            updateState(state.copy(
                    notes = state.notes.updateNote(note),
                    calendarEvents = calendarEvents
            ))
            NoteUpdatedEvent.Created(strategy.source, note).publish()
            notifyNotesChanged()
        }
    }

    private fun handleNoteAction(action: NoteAction) {
        launch {
            val notes = noteUpdater.handle(action)
            // A duplicate creates new notes whose checklists are not yet in the state, so those
            // are loaded with them. Other actions only replace the affected notes.
            if (action !is NoteAction.Duplicate) {
                updateState(state.copy(notes = state.notes.updateNotes(notes)))
                notifyNotesChanged()
                return@launch
            }

            val checklists = repository.loadChecklists(notes)
            updateState(state.copy(notes = state.notes.updateNotesWithChecklists(notes, checklists)))
            notifyNotesChanged()
        }
    }

    private fun updateNotes(notes: List<NoteItem>) {
        launch {
            noteRepository.saveAll(notes)
        }
    }

    protected fun getCurrentState(): TimelineState = this.state

    // tasks of [date] that have no time of day yet
    fun getCurrentDateBlockItems(date: LocalDate): List<NoteItem> {
        var index = state.timeline.indexOfDate(date)
        val notes = state.notes.notes.associateBy { it.id }
        val result = mutableListOf<NoteItem>()
        if (index < 0) {
            if (state.startDate != date) {
                return emptyList()
            }
            index = -1
        }

        for (i in index + 1 until state.timeline.size) {
            val item = state.timeline[i]
            if (item is TimelineEntry.DateEntry) {
                break
            }
            if (item is TimelineEntry.TaskEntry) {
                val note = notes[item.noteId]
                // Only open tasks on exactly this date with no time of day are collected.
                if (note != null && note.timestamp?.date == date && note.timeOfDay() == null
                        && note.type == NoteType.TASK && note.status.isOpen()) {
                    result.add(note)
                }
            }
        }

        return result
    }

    /**
     * The entries are built on the IO dispatcher from a snapshot of newState. Back on main, that
     * result replaces the whole state, so anything assigned to state in the meantime is
     * overwritten. This also clears the forced-rebuild flag.
     */
    private fun reloadTimeline(
        newState: TimelineState,
        scroll: ScrollParams?
    ) {
        launch {
            val updated = withIO {
                newState.copy(timeline = timelineBuilder.build(newState))
            }
            withMain {
                isSkippingUpdate = false
                state = updated
                stateLiveData.value = updated
                scheduleScroll(scroll, updated.selectedDate)
            }
        }
    }

    /**
     * The scroll event fires after params.delay, and only when scrolling is enabled and a date is
     * known.
     */
    private fun scheduleScroll(params: ScrollParams?, date: LocalDate?) {
        if (params != null && params.enabled && date != null) {
            withDelay(params.delay) {
                dispatchEvent(TimelineViewEvent.OnScrollDateChange(date, params.animate))
            }
        }
    }

    /**
     * Changes made inside block are only recorded, because isUpdating is set. They are then diffed
     * once, old against new, so a tag edit that touches notes and reminders triggers at most one
     * rebuild.
     */
    private fun batchUpdate(block: () -> Unit) {
        val old = state
        isUpdating = true
        block()
        val new = state
        isUpdating = false
        dispatchStateUpdates(old, new)
    }

    private fun ifInitialized(block: () -> Unit) {
        if (state.isInitialized) {
            block()
        }
    }

    private fun notifyRefreshed() {
        dispatchEvent(TimelineViewEvent.Refreshed)
    }

    private fun notifyNotesChanged() {
        ResultBus.notifyDataChanged()
        notifyRefreshed()
    }

    private fun onAppResumed(value: Boolean) {
        d { "result received: app_resumed" }
        ifInitialized {
            d { "reload current dates" }
            dispatch(TimelineAction.ReloadCurrentDates)
        }
        if (!state.isInitialized) {
            d { "viewmodel not initialized yet" }
        }
    }

    private fun onTagDeleted(tag: Tag) {
        ifInitialized {
            val mini = tag.toMiniTag()
            batchUpdate {
                removeTagFromNotes(mini)
                removeTagFromReminders(mini)
            }
        }
    }

    private fun onTagUpdated(tag: Tag) {
        ifInitialized {
            val mini = tag.toMiniTag()
            batchUpdate {
                updateTagInNotes(mini)
                updateTagInReminders(mini)
            }
        }
    }

    private fun onNoteUpdated(result: NoteUpdatedEvent) {
        ifInitialized {
            repository.clearNotesCache()
            // The notes cache is cleared for every note event. Events from this timeline's own
            // source are otherwise ignored, because those changes were already applied here.
            if (result.source != strategy.source) {
                handleNoteUpdate(result)
            }
        }
    }

    private fun handleNoteUpdate(result: NoteUpdatedEvent) {
        when (result) {
            is NoteUpdatedEvent.Deleted -> dispatch(TimelineAction.RemoveNote(result.note))
            is NoteUpdatedEvent.Updated -> handleNoteUpdate(result.note)
            is NoteUpdatedEvent.Created -> handleNoteUpdate(result.note, true)
        }.exhaustive
        notifyRefreshed()
    }

    private fun handleNoteUpdate(note: NoteItem, isNew: Boolean = false) {
        val config = state.configuration
        // drop notes that the current configuration hides from the timeline
        if (!config.showLogs && note.type == NoteType.LOG
                || !config.showCompletedTasks && note.type == NoteType.TASK && note.status.isCompleted()
                || !config.showCompletedTasks && note.type == NoteType.TASK && note.status.isCancelled()
                || note.timelineDate() == null) {
            state = state.copy(notes = state.notes.removeNote(note))
            isSkippingUpdate = true
        }

        val date = note.timelineDate()
        if (date != null) {
            // Newly created notes are scrolled to after a 120 ms delay. Updated notes keep the
            // current scroll position.
            val scroll = if (isNew) ScrollParams(delay = 120, enabled = true) else null
            dispatch(TimelineAction.ReloadDate(date, scroll))
        }
    }

    private fun onRestartTimeline(value: Boolean) {
        resetTimeline()
        notifyRefreshed()
        // With no previous selection, the restart opens on today.
        val date = state.selectedDate ?: LocalDate.now()
        dispatch(TimelineAction.Initialize(date = date))
    }

    private fun onReminderChanged(reminder: Reminder) {
        dispatch(TimelineAction.ReloadReminders)
    }

    private fun onReminderDeleted(id: String) {
        launch {
            updateState(state.copy(reminders = repository.loadReminders()))
        }
    }

    private fun onCalendarChanged(value: Boolean) {
        dispatch(TimelineAction.ReloadCalendarEvents)
    }

    private fun onBoardListChanged(event: BoardSource.ListResult) {
        ifInitialized {
            repository.clearListsCache()
            reloadTimeline(state, null)
        }
    }

    private fun onBoardListDeleted(event: BoardSource.ListResult) {
        ifInitialized {
            repository.clearListsCache()
            // A deleted list resets the timeline without initializing it again here.
            resetTimeline()
        }
    }

    private fun onNotesSynced(count: Int) {
        d { "new result received - notes_synced, result=$count" }
        // Sync reloads only the selected date. With no selection, listeners are only notified.
        val date = state.selectedDate
        if (date != null) {
            d { "reload date for $date" }
            dispatch(TimelineAction.ReloadDate(date))
        }
        notifyNotesChanged()
    }

    private fun onPollingResult(result: PollingResult) {
        d { "new result: polling_result - value: $result" }
        if (!state.isInitialized) {
            e { "not initialized. drop result." }
            return
        }

        var rebuild = false
        val lists = result.lists
        // Only board-list changes lead to a plain rebuild from the current state. Note deletions
        // with no synced notes are removed locally, and any synced notes reload the current dates.
        // Both of those cancel the plain rebuild.
        if (lists != null && !(lists.synced.isEmpty() && lists.deleted.isEmpty())) {
            d { "board lists updated. rebuildTimeline." }
            repository.clearListsCache()
            rebuild = true
        }

        val notes = result.notes
        if (notes != null) {
            if (!notes.synced.isEmpty() || !notes.deleted.isEmpty()) {
                d { "notes updated. rebuildTimeline." }
                repository.clearNotesCache()
                rebuild = true
            }

            if (notes.synced.isEmpty() && !notes.deleted.isEmpty()) {
                d { "no new notes. but deleted notes." }
                dispatch(TimelineAction.RemoveNotes(notes.deleted))
                rebuild = false
            } else if (!notes.synced.isEmpty()) {
                d { "new notes. reload current dates" }
                // reloading the dates rebuilds the timeline as well
                dispatch(TimelineAction.ReloadCurrentDates)
                rebuild = false
            }
        }

        if (rebuild) {
            d { "we need to rebuild timeline. We are not reloading." }
            reloadTimeline(state, null)
        }
    }

    suspend fun fetchTimelineResponse() = repository.loadFromSource()

    protected fun getTimelineRepositoryInstance(): TimelineRepository2 = repository
    protected fun getTimelineBuilderInstance(): TimelineBuilder = timelineBuilder

    private suspend fun scheduleRefresh() {
        // The refresh is delayed by UNDO_REFRESH_DELAY (100 ms) before it is dispatched.
        delay(UNDO_REFRESH_DELAY)
        dispatch(TimelineAction.Refresh)
    }

    private suspend fun addChecklistItemToTimeline(
        status: TaskStatus,
        item: ChecklistItem,
        title: String?,
        checklistEntryItem: TimelineEntry.ChecklistItemEntry,
        checklist: ChecklistEntry,
        draftUpdateInProgress: Boolean
    ) {
        // completedAt is stamped only for a completed status; any other status clears it to null.
        val completedAt = if (DraftFilters.isCompletedStatus(status)) {
            ZonedDateTime.now()
        } else {
            null
        }

        val updatedItem = item.copy(
            title = title?.let { TextUtils2.normalize(it) } ?: item.title,
            status = status,
            completedAt = completedAt
        )

        // If the save yields null, the method returns here: the checklist entry is left unchanged
        // and no snackbar is shown.
        val savedItem = checklistUpdater().saveItem(updatedItem, checklistEntryItem.parentIdValue, "timeline") ?: return

        val updatedChecklist = removeItemFromEntry(checklist, savedItem)
        updateChecklistEntry(checklistEntryItem.parentIdValue, updatedChecklist)

        val configuration = state.configuration
        // No snackbar is shown while draftUpdateInProgress is true.
        val showSnackbar = !draftUpdateInProgress && ((!configuration.hideCompletedTasks && DraftFilters.isCompletedStatus(status)) || (!configuration.hideCompletedNotes && DraftFilters.isActiveStatus(status)))
        if (showSnackbar) {
            val color = ColorUtils.colorForPriority(savedItem.status)
            // The undo action carries the item's status from before the save, so toggling it again
            // restores the earlier state.
            val entry = checklistEntryItem.copy(status = item.status)
            val action = TimelineAction.ToggleChecklistStatus(entry, item.status, undo = true)
            emitEffect(UiEffect.ShowSnackbar(TextUtils2.stringRes(color), action))
        }
    }

    private suspend fun buildTimelineState(state: TimelineState): TimelineState {
        val cards = if (shouldLoadCardCounts(state)) {
            // While unsynced cards exist, counts come from the provider rather than the
            // repository.
            if (cardSyncState().hasUnsyncedCards()) {
                cardCountsProvider().counts()
            } else {
                timelineRepository().loadCardCounts()
            }
        } else {
            null
        }

        val draftProjects = timelineRepository().loadDrafts()
        val unsatisfiedTasks = timelineRepository().loadGhostTasks()
        val completedTasks = timelineRepository().loadGhostEvents(state.events.isNotEmpty())
        // Calendar sync errors and summaries are loaded only when the calendar is enabled and no
        // cards are unsynced; otherwise both stay null.
        val syncCalendar = state.configuration.calendarEnabled && !cardSyncState().hasUnsyncedCards()
        val calendarStatus = if (syncCalendar) timelineRepository().loadCalendarSyncError() else null
        val calendarSummaryData = if (syncCalendar) {
            CalendarAccess.loadFreemiumSummaries()
        } else {
            null
        }

        val timelineData = TimelineData(
            notes = removeCompletedNotes(state.notes),
            drafts = draftProjects,
            reminders = state.reminders,
            events = state.events,
            datesToKeep = state.datesToKeep,
            dates = listOf(state.startDate, state.endDate, state.selectedDate),
            cardCounts = cards,
            ghostTasks = unsatisfiedTasks,
            ghostEvents = completedTasks,
            calendarStatus = calendarStatus,
            calendarSummary = calendarSummaryData

        )

        val config = TimelineBuildConfig(
            state.startDate,
            state.endDate,
            state.configuration,
            timelineBuildConfig().settings()
        )

        val entries = buildTimelineEntries(state, timelineData, config)

        // A diff is computed only when state.drafts is non-empty; otherwise diffResult is null.
        val diffResult = if (state.drafts.isNotEmpty()) {
            entryDiffer().calculateDiff(state.drafts, entries)
        } else {
            null
        }

        return state.copy(
            timeline = entries,
            diffResult = diffResult,
            calendarSummaries = timelineData.summary.calendarSummaries
        )
    }

    private suspend fun finishStateUpdate(newState: TimelineState, request: RefreshRequest) {
        applyTimelineState(newState)
        timelineDiffCalculator().submit(newState)
        updateCachedState(request, newState.selectedDate)
        // The updating flag is cleared only after the state is applied, submitted and cached.
        setUpdating(false)
    }

    private suspend fun toggleTaskStatus(
        task: Note,
        status: TaskStatus,
        title: String,
        correctChecklist: Boolean
    ) {
        val previousStatus = task.priorityLevel
        val updatedTask = reminderLimits().updateStatus(task, status, NoteScreen.TIMELINE) ?: return

        val notes = withUpdatedNote(state.notes, updatedTask)
        updateState(state.copy(notes = notes))
        refreshTimeline()

        val configuration = state.configuration
        // No snackbar is shown when correctChecklist is true.
        val showSnackbar = !correctChecklist && ((!configuration.showDoneTasks && DraftFilters.isCompletedStatus(status)) || (!configuration.showActiveTasks && DraftFilters.isActiveStatus(status)))
        if (showSnackbar) {
            val color = ColorUtils.colorForPriority(updatedTask.priorityLevel)
            // previousStatus is read before updateStatus runs, so the undo action returns the task
            // to the status it had before this toggle.
            val action = TimelineAction.ToggleTaskStatus(title, previousStatus, true)
            emitEffect(UiEffect.ShowSnackbar(TextUtils2.stringRes(color), action))
        }
    }

    private suspend fun createChecklistItem(
        item: ChecklistItem,
        title: String,
        checklistEntryItem: TimelineEntry.ChecklistItemEntry,
        checklist: ChecklistEntry
    ) {
        val updatedItem = item.copy(title = title)

        // A null save ends the method, leaving the checklist entry as it was.
        val savedItem = checklistUpdater().saveItem(updatedItem, checklistEntryItem.parentIdValue, "timeline") ?: return

        val updatedChecklist = removeItemFromEntry(checklist, savedItem)

        updateChecklistEntry(checklistEntryItem.parentIdValue, updatedChecklist)
    }

    private suspend fun saveNotePositions(notes: Map<String, Float>) {
        noteDao().updateNotePositions(notes)
    }
}
