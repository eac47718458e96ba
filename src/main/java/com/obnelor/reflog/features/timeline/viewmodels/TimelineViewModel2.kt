/*
 * Drives a scrollable, date-ordered timeline of notes, checklists, reminders and calendar events
 * for subclasses that decide which dates to load (queryFor) and how rows are built
 * (buildTimelineEntries). User actions come in through handleAction and app-wide events through
 * ResultBus subscriptions, and each becomes a new TimelineState. updateTimelineState then stores
 * that state, posts it unchanged, or has reloadTimeline rebuild the entry list on the IO context
 * and post it from the main context. Until an Initialize action has loaded data and set
 * initialized, every other action is dropped. Edits follow one order: change the local state,
 * persist, then publish a ResultBus event or emit a view event so other screens and the view catch
 * up.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import access.FeatureAccess
import access.HorizonPolicy
import actions.Action
import app.logging.EventLogger as Logger
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import calendar.DateSelection
import calendar.DateSource as DateSelectionSource
import app.checklist.ChecklistEntry as Checklist
import app.checklist.createItem as createChecklistItem
import app.checklist.replaceOrInsertItem as withItem
import app.checklist.removeMatchingItems as withoutItem
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.features.board.BoardSource
import com.obnelor.reflog.features.checklist.RelativePositioner as OrderCalculator
import com.obnelor.reflog.features.checklist.shared.ChecklistItemActions as ChecklistUpdater
import com.obnelor.reflog.features.note.NoteUpdatedEvent
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.shared.NoteAction
import com.obnelor.reflog.features.note.shared.NoteDateTimeUpdater
import com.obnelor.reflog.features.note.shared.NoteDateTimeUpdater as NoteTimeUpdater
import com.obnelor.reflog.features.note.shared.NoteActionDispatcher
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater as NoteTimeblockUpdater
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineNotes
import com.obnelor.reflog.features.timeline.TimelineDrafts
import com.obnelor.reflog.features.timeline.TimelineReminders
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.findChecklist
import com.obnelor.reflog.features.timeline.hasChanged
import com.obnelor.reflog.features.timeline.indexOfDate
import com.obnelor.reflog.features.timeline.mapItems as mapReminders
import com.obnelor.reflog.features.timeline.mergeTimelineNotes as mergeWith
import com.obnelor.reflog.features.timeline.removeNote
import com.obnelor.reflog.features.timeline.removeNotesByIds as removeNotes
import com.obnelor.reflog.features.timeline.removeTag
import com.obnelor.reflog.features.timeline.repository.TimelineQuery
import com.obnelor.reflog.features.timeline.repository.TimelineRepository2
import com.obnelor.reflog.features.timeline.repository.TimelineResponse
import com.obnelor.reflog.features.timeline.repository.toTimelineItem
import com.obnelor.reflog.features.timeline.repository.toRepositoryItem
import com.obnelor.reflog.features.timeline.addNote as updateNote
import com.obnelor.reflog.features.timeline.replaceNotes as updateNotes
import com.obnelor.reflog.features.timeline.replaceNotesAndChecklists as updateNotesWithChecklists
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
import analytics.AnalyticsEvents
import repository.ChecklistRepository as ListRepository
import app.data.dao.toTagItem as toMiniTag
import app.tasks.Note2 as NoteItem
import notes.NoteType
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.features.timeline.mergeNoteLists
import app.notes.getTimeOfDay as timeOfDay
import app.notes.getEffectiveDate as timelineDate
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import settings.PreferencesStore
import app.reminder.model.Reminder2 as Reminder
import app.reminder.model.addTag as withTag
import app.reminder.model.removeTag as withoutTag
import app.tags.MiniTag
import app.ui.toUiText as formattedText
import app.ui.toUiText as resourceText
import due.DueTimestamp as NoteTimestamp
import timeblock.timeBlockDates

import java.time.LocalDate
import java.time.LocalTime
import com.obnelor.reflog.features.calendar.access.CalendarAccess
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.timeline.removeCompletedNotes
import com.obnelor.reflog.features.timeline.addNote as withUpdatedNote
import app.checklist.ChecklistEntry
import app.checklist.ChecklistItem
import checklists.removeItemFromEntry
import kotlinx.coroutines.delay
import app.notes.dao.ColorUtils
import app.notes.DraftFilters
import app.tasks.Note2 as Note
import app.ui.TextResources as TextUtils2
import app.events.UiEffect
import java.time.ZonedDateTime

/**
 * Milliseconds scheduleRefresh waits before it dispatches TimelineAction.Refresh.
 */
private const val UNDO_REFRESH_DELAY = 100L

/**
 * Holds one TimelineState in timelineState, which only the main context replaces, and mirrors it
 * to stateLiveData whenever the view must redraw. strategy supplies the source tag,
 * preferences-derived configuration and the item queries, while repository loads and caches the
 * timeline data.
 */
abstract class TimelineViewModel2(
    private val strategy: TimelineDataProvider,
    protected val timelineBuilder: TimelineBuilder,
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

    /**
     * Checked before every load: when isLocked() is true, sample data from horizonPolicy replaces
     * repository data.
     */
    private val featureAccess = FeatureAccess()
    private val horizonPolicy = HorizonPolicy.get()
    /**
     * Runs NoteAction requests (see handleNoteAction) against the note, sync and checklist stores
     * and returns the affected notes.
     */
    private val noteUpdater = NoteActionDispatcher(noteRepository, repository.getSyncSource(), checklistRepository)
    /**
     * Persists task status changes and returns the updated note, or null when nothing was saved.
     */
    private val noteTimeblockUpdater = NoteTimeblockUpdater(noteRepository)
    /**
     * Persists date/time and duration changes for rescheduleTask and updateTaskDuration, and
     * returns null on failure so the caller can restore the old note.
     */
    private val noteActionHandler = NoteTimeUpdater(noteRepository)
    /**
     * Reached through the private extension functions at the end of the file, which convert
     * between the timeline's checklist item type and the repository's.
     */
    private val checklistUpdater = ChecklistUpdater(NoteRepositoryProvider.getInstance(), noteRepository)

    /**
     * Receives values only where code sets it explicitly, so it can lag behind timelineState, for
     * example while batchUpdate collects changes or while reloadTimeline is still building.
     */
    private val stateLiveData = MutableLiveData<TimelineState>()

    /**
     * Backing value for readState and writeState, the hooks BaseViewModel uses to read and replace
     * the current state.
     */
    private var timelineState = TimelineState()

    override fun readState(): TimelineState = timelineState

    override fun writeState(state: TimelineState) {
        timelineState = state
    }

    val liveState: LiveData<TimelineState>
        get() = stateLiveData

    /**
     * Forwards every posted state to the callback while the owner's lifecycle allows LiveData
     * delivery.
     */
    override fun observe(owner: LifecycleOwner, observe: (TimelineState) -> Unit) {
        stateLiveData.observe(owner) { observe(it) }
    }

    /**
     * Called only from reloadTimeline, inside withIO, with a snapshot of the state. The returned
     * rows become state.timeline, which selectDateAt and getCurrentDateBlockItems index by
     * position.
     */
    abstract fun buildTimelineEntries(state: TimelineState, data: TimelineData, config: TimelineBuildConfig): List<TimelineEntry>

    /**
     * Used by reloadDate to decide which range to fetch when the requested date is not in the
     * timeline or the reload is forced.
     */
    abstract fun queryFor(date: LocalDate): TimelineQuery

    abstract fun canSkipUpdate(state: TimelineState): Boolean

    /**
     * Each subscription is registered through addSubscription, and each handler re-enters the view
     * model through dispatch or the state helpers.
     */
    init {
        addSubscription(ResultBus.instance.subscribe("app_resumed", ::onAppResumed))
        addSubscription(ResultBus.instance.subscribe("tag_deleted", ::onTagDeleted))
        addSubscription(ResultBus.instance.subscribe("tag_updated", ::onTagUpdated))
        addSubscription(ResultBus.instance.subscribe("note_updated", ::onNoteUpdated))
        // Quick add, search, the unplanned list and status changes announce the older NoteEvent
        // under the same key; it is taken as the NoteUpdatedEvent it stands for.
        addSubscription(ResultBus.instance.subscribe<NoteEvent>("note_updated") { onNoteUpdated(it.toUpdatedEvent()) })
        addSubscription(ResultBus.instance.subscribe("restart_timeline", ::onRestartTimeline))
        // All three reminder-change keys lead to ReloadReminders, which reloads the sections and
        // rebuilds the entries.
        listOf("user reminder created", "reminder updated", "reminder_toggled").forEach {
            addSubscription(ResultBus.instance.subscribe(it, ::onReminderChanged))
        }
        // Deletions and actioned reminders reload the reminder sections through
        // updateTimelineState only, without clearing the whole cache set.
        listOf("reminder deleted", "reminder_actioned").forEach {
            addSubscription(ResultBus.instance.subscribe(it, ::onReminderDeleted))
        }
        // Both calendar keys lead to ReloadCalendarEvents, which resets the repository's event
        // source before loading again.
        listOf(
                "invalidate_calendar_sync",
                "reload_calendar_events"
        ).forEach {
            addSubscription(ResultBus.instance.subscribe(it, ::onCalendarChanged))
        }

        // A created or renamed list clears the entries cache and rebuilds from the current state.
        // The notes are not reloaded.
        listOf(
                "list_created",
                "list_updated"
        ).forEach {
            addSubscription(ResultBus.instance.subscribe(it, ::onBoardListChanged))
        }

        // A deleted list resets the whole timeline instead of rebuilding it.
        addSubscription(ResultBus.instance.subscribe("list_deleted", ::onBoardListDeleted))

        // The synced count is only logged. The selected date is reloaded whatever the count.
        addSubscription(ResultBus.instance.subscribe("notes_synced", ::onNotesSynced))

        addSubscription(ResultBus.instance.subscribe("polling_result", ::onPollingResult))
    }

    /**
     * Checks run in a fixed order, and the first match wins. During batchUpdate the state is only
     * stored. When isSkippingUpdate is set, the state is stored and always rebuilt. A state equal
     * to the current one only scrolls. An uninitialized state is posted as is. Anything else goes
     * to the hasChanged diff in dispatchStateUpdates.
     */
    protected fun updateTimelineState(newState: TimelineState, scroll: ScrollParams? = null) {
        if (isUpdating) {
            setState(newState)
            return
        }

        if (isSkippingUpdate) {
            setState(newState)
            // Passing the same state as old and new relies on dispatchStateUpdates checking
            // isSkippingUpdate first, so the diff cannot skip the rebuild.
            dispatchStateUpdates(newState, newState, scroll)
            return
        }

        // Nothing is posted here, but the scroll still goes out, so selecting a date that is
        // already selected still moves the list.
        if (state == newState) {
            scheduleScroll(scroll, newState.selectedDate)
            return
        }

        if (!newState.initialized) {
            setState(newState)
            // The entry list is not rebuilt on this path. The observer gets whatever timeline the
            // new state carries.
            stateLiveData.value = newState
            scheduleScroll(scroll, newState.selectedDate)
            return
        }

        dispatchStateUpdates(state, newState, scroll)
    }

    /**
     * When hasChanged reports no difference and nothing forces a rebuild, the new state is stored
     * and posted with its existing timeline. Otherwise reloadTimeline rebuilds, and on that path
     * the state is only replaced when the build finishes.
     */
    private fun dispatchStateUpdates(old: TimelineState, new: TimelineState, scroll: ScrollParams? = null) {
        if (!isSkippingUpdate && !old.hasChanged(new)) {
            setState(new)
            stateLiveData.value = new
            scheduleScroll(scroll, state.selectedDate)
            return
        }
        reloadTimeline(new, scroll)
    }

    /**
     * Initialize is handled before the initialized check, so it is the one action that works on a
     * fresh state. Every other action, including a second Initialize, passes through the when only
     * after a load has set initialized.
     */
    override fun handleAction(action: Action) {
        if (action is TimelineAction.Initialize) {
            initialize(action)
        }

        if (state.initialized) {
            when (action) {
                TimelineAction.Reset, TimelineAction.ClearAll -> {
                    resetTimeline()
                }
                is TimelineAction.UpdateScrollPosition -> {
                    selectDateAt(action.position)
                }
                is TimelineAction.SelectDate -> {
                    selectDate(action.selection)
                }
                is TimelineAction.ReloadDate -> {
                    // Forced, so the range is fetched again even when the date is already on the
                    // timeline.
                    reloadDate(action.date, action.date, true, action.scroll)
                }
                is TimelineAction.RescheduleTask -> {
                    rescheduleTask(action.noteId, action.newTimestamp, action.viewedDate, true)
                }
                is TimelineAction.UndoRescheduleTask -> {
                    // Undo writes back the original timestamp with showUndo false, so no second
                    // snackbar is offered. rescheduleTask scrolls to the restored time instead.
                    rescheduleTask(action.noteId, action.originalTimestamp, action.viewedDate, false)
                }
                is TimelineAction.UpdateTaskDuration -> {
                    updateTaskDuration(action.noteId, action.newStartTime, action.newDurationSeconds, action.viewedDate, true)
                }
                is TimelineAction.UndoUpdateTaskDuration -> {
                    // Undo restores both the earlier start time and the earlier duration, with
                    // showUndo false.
                    updateTaskDuration(action.noteId, action.originalStartTime, action.originalDurationSeconds, action.viewedDate, false)
                }
                TimelineAction.Refresh -> {
                    reloadCurrentDates()
                }
                is TimelineAction.RemoveNote -> {
                    removeNote(action.note)
                }
                is TimelineAction.RemoveNotes -> {
                    removeNotes(action.ids)
                }
                is TimelineAction.ToggleTaskStatus -> {
                    // isUndo is inverted into showUndo.
                    toggleTaskStatus(action.noteId, action.newStatus, !action.isUndo)
                }
                is TimelineAction.ToggleChecklistStatus -> {
                    updateChecklistItemStatus(action.entry, action.newStatus, "timeline", !action.isUndo)
                }
                is TimelineAction.DeleteChecklistItem -> {
                    deleteChecklistItem(action.entry)
                }
                is TimelineAction.AddChecklistItem -> {
                    addChecklistItem(action.checklistId, action.parentId, action.title, action.order)
                }
                is TimelineAction.UpdateChecklistItemTitle -> {
                    updateChecklistItemTitle(action.entry, action.title)
                }
                is TimelineAction.RequestToCreateNewChecklistItem -> {
                    // The action's below flag is inverted, because showAddChecklistItem takes an
                    // above flag.
                    showAddChecklistItem(action.entry, !action.below)
                }
                is TimelineAction.CreateTaskFromEvent -> {
                    createTaskFromEvent(action.entry, action.status)
                }
                TimelineAction.ReloadReminders -> {
                    // The caches are cleared whatever the outcome. The section load below is
                    // guarded by strategy.isRefreshing(), the same flag initialize uses to decide
                    // whether reminders are loaded at all.
                    repository.clearCaches()
                    launchIf(strategy.isRefreshing()) {
                        val reminders = repository.loadSections()
                        updateTimelineState(state.copy(reminders = reminders))
                        // Rebuilding from the stored state makes the new sections appear even when
                        // updateTimelineState only stored them, for example inside a batch.
                        reloadTimeline(state, null)
                    }
                }
                TimelineAction.ReloadCalendarEvents -> {
                    // The event source is reset before the guarded load. The flag checked matches
                    // the one initialize checks before it loads calendar events.
                    repository.resetSource()
                    launchIf(strategy.canLoadPrevious()) {
                        // setState skips the diff, and the explicit reloadTimeline that follows
                        // builds rows for the new events.
                        setState(state.copy(events = repository.loadFromSource()))
                        reloadTimeline(state, null)
                    }
                }
                is NoteAction -> {
                    handleNoteAction(action)
                }
                is TimelineAction.UpdateTimelineOrder -> {
                    // The new order is written in the background while the local notes are
                    // replaced at once, so the rebuild does not wait for the database.
                    updateNotes(action.notes)
                    setState(state.copy(notes = state.notes.updateNotes(action.notes)))
                    reloadTimeline(state, null)
                }
            }
        }
    }

    /**
     * Preferences are merged in first. If the state was already initialized, that merge is the
     * whole effect. Otherwise the coroutine loads the data, either sample or from the repository,
     * and applyResponse with reset true marks the state initialized.
     */
    private fun initialize(action: TimelineAction.Initialize) {
        updateTimelineState(strategy.mergeState(userPreferences, state))
        if (state.initialized) {
            return
        }

        launch {
            if (featureAccess.isLocked()) {
                showSampleTimeline(action.startDate)
                return@launch
            }

            // The three loads run one after another in this coroutine. Reminders and calendar
            // events are skipped, left empty, when the strategy's flags are off.
            val result = repository.loadTimelineForState(strategy.createTimelineItems(action))
            val reminders = if (!strategy.isRefreshing()) TimelineReminders() else repository.loadSections()
            val calendarEvents = if (!strategy.canLoadPrevious()) emptyList() else repository.loadFromSource()
            // setState keeps reminders and events out of the observers' view until applyResponse
            // posts them together with the notes.
            setState(state.copy(
                    reminders = reminders,
                    events = calendarEvents
            ))
            applyResponse(result, action.startDate, true)
        }
    }

    private fun resetTimeline() {
        // The caches are cleared first, so the next Initialize reads from storage and not from the
        // cached responses.
        clearCaches()
        // Setting initialized to false sends this through the uninitialized path in updateState,
        // so it is posted without building entries. selectedDate is kept, and onRestartTimeline
        // uses it to initialize again.
        updateTimelineState(state.copy(
                initialized = false,
                notes = TimelineNotes(),
                reminders = TimelineReminders(),
                events = emptyList(),
                timeline = emptyList(),
        ))
    }

    /**
     * Drops the repository's summary and general caches and resets its event source, so the next
     * load starts from storage.
     */
    private fun clearCaches() {
        repository.clearSummaryCache()
        repository.clearCaches()
        repository.clearSummaryCache()
        repository.resetSource()
    }

    private fun selectDateAt(position: Int) {
        // Positions outside the list give null through getOrNull and are ignored. Only Date header
        // rows change the selection, so scrolling over a note row keeps the previous date.
        val entry = state.timeline.getOrNull(position)
        if (entry is TimelineEntry.Date) {
            updateTimelineState(state.copy(selectedDate = entry.date))
            // The view hears about the new date even when updateTimelineState saw an equal state
            // and posted nothing.
            emit(TimelineViewEvent.OnScrollDateChange(entry.date))
        }
    }

    private fun selectDate(selection: DateSelection) {
        // Taps on timeline rows only move the selection. Every other source goes through
        // reloadDate without forcing, which loads only when the date is not on the timeline yet.
        if (selection.source == DateSelectionSource.TIMELINE_ITEM) {
            updateTimelineState(state.copy(selectedDate = selection.date))
            return
        }

        val date = selection.date
        // For the back-to-today case dispatch is false, so scheduleScroll emits no scroll events
        // for this selection.
        reloadDate(date, date, false, ScrollParams(dispatch = !selection.backToToday))
        if (selection.backToToday) {
            eventLogger.logEvent(AnalyticsEvents.todayIconTapped)
            return
        }
        eventLogger.logEvent(AnalyticsEvents.selectDate(date, selection.source.label))
    }

    // loads the timeline around [date] unless it is already part of it, then selects [selectedDate]
    private fun reloadDate(date: LocalDate, selectedDate: LocalDate, force: Boolean, scroll: ScrollParams?) {
        // Does nothing before the first load has set initialized.
        if (!state.initialized) {
            return
        }

        launch {
            // In the locked state the sample timeline for the date replaces whatever was shown,
            // and the scroll is still scheduled.
            if (featureAccess.isLocked()) {
                showSampleTimeline(date)
                scheduleScroll(scroll, selectedDate)
                return@launch
            }

            // Without force, a date that already has a header row needs no load, only a new
            // selection.
            if (!force && state.timeline.indexOfDate(date) != -1) {
                updateTimelineState(state.copy(selectedDate = selectedDate))
                scheduleScroll(scroll, selectedDate)
                return@launch
            }

            val result = repository.loadTimelineForState(queryFor(date))
            // If either end of the loaded range falls inside the current range, the results are
            // merged. Otherwise they replace it. With a current range of day 10 to day 20, a
            // result of days 18 to 25 merges and widens the range to 10..25, while days 30 to 40
            // replace it. A result of days 5 to 25 has neither end inside, so it also replaces.
            val range = state.startDate..state.endDate
            val overlaps = range.contains(result.startDate) || range.contains(result.endDate)
            applyResponse(result, selectedDate, !overlaps)
            scheduleScroll(scroll, selectedDate)
        }
    }

    private fun reloadCurrentDates() {
        if (!state.initialized) {
            return
        }

        // Preference changes are stored silently here. applyResponse posts them later together
        // with the reloaded notes.
        setState(strategy.mergeState(userPreferences, state))
        launch {
            if (featureAccess.isLocked()) {
                showSampleTimeline(state.selectedDate ?: LocalDate.now())
                return@launch
            }

            d { "reload current dates - ${state.startDate} to ${state.endDate}" }
            // Reloads exactly the current startDate..endDate range and replaces the notes with the
            // result.
            val result = repository.loadTimelineForState(strategy.getItemsInRange(state.startDate, state.endDate))
            d { "reload result: $result" }
            applyResponse(result, state.selectedDate, true)
        }
    }

    /**
     * Fills a one-day range with horizonPolicy's sample notes, reminders and events, marks the
     * state initialized so later actions are accepted, and rebuilds directly without the diff.
     */
    private fun showSampleTimeline(date: LocalDate) {
        val data = horizonPolicy.dataFor(date)
        setState(state.copy(
                initialized = true,
                notes = data.notes,
                reminders = data.reminders,
                events = data.calendarEvents,
                startDate = date,
                endDate = date,
                selectedDate = date,
                configuration = strategy.getSortConfiguration(userPreferences)
        ))
        reloadTimeline(state, ScrollParams())
    }

    /**
     * With reset, the notes, board list names, range, selection and configuration come from the
     * response, while reminders and events stay as they are. Without reset, the notes are merged
     * and the range grows to the smallest start and the largest end of both ranges, as in the day
     * 10..20 plus day 18..25 case giving 10..25.
     */
    protected fun applyResponse(result: TimelineResponse, date: LocalDate?, reset: Boolean) {
        if (reset) {
            updateTimelineState(
                    state.copy(
                            initialized = true,
                            notes = result.notes,
                            boardListNames = result.drafts.lists,
                            startDate = result.startDate,
                            endDate = result.endDate,
                            selectedDate = date,
                            configuration = strategy.getSortConfiguration(userPreferences)
                    ),
                    ScrollParams()
            )
            return
        }

        // extend the loaded range to cover both the current and the new dates
        val dates = listOf(state.startDate, state.endDate, result.startDate, result.endDate)
        val notes = state.notes.mergeWith(result.notes)
        updateTimelineState(state.copy(
                notes = notes,
                startDate = dates.minOrNull() ?: state.startDate,
                endDate = dates.maxOrNull() ?: state.endDate,
                selectedDate = date
        ))
    }

    /**
     * Optimistic: the note gets the new timestamp locally and is posted with the current rows.
     * Then the change is persisted. On success the viewed date is reloaded (forced) and the other
     * touched dates are invalidated. A failed save puts the old note back. A note missing from the
     * state is still persisted, but no undo is offered because its old timestamp is unknown.
     */
    private fun rescheduleTask(id: String, timestamp: NoteTimestamp, date: LocalDate, showUndo: Boolean) {
        val note = state.notes.notes.firstOrNull { it.id == id }
        if (note != null) {
            val updated = note.copy(timestamp = timestamp)
            setState(state.copy(notes = state.notes.updateNote(updated)))
            // postValue, because only notes changed: the rows stay as they are until the forced
            // ReloadDate rebuilds them.
            stateLiveData.postValue(state)
        }

        launch {
            val result = noteActionHandler.updateNoteDateTime(id, timestamp)
            if (result != null) {
                dispatch(TimelineAction.ReloadDate(date))
                invalidateTimeBlocks(note, result, date)
                if (showUndo) {
                    val oldTimestamp = note?.timestamp
                    if (oldTimestamp != null) {
                        val time = timestamp.time
                        val text = if (time != null) {
                            // Snackbar text depends on whether the new timestamp keeps a time of
                            // day. The undo action carries the old timestamp and the viewed date.
                            formattedText(R.string.timeline_task_time_updated, DateFormatter.getInstance().formatTime(time))
                        } else {
                            resourceText(R.string.timeline_task_time_removed)
                        }
                        val undo = TimelineAction.UndoRescheduleTask(id, oldTimestamp, date)
                        emit(UiEffect.ShowSnackbar(text, undo))
                    }
                } else {
                    // On the undo path, the view scrolls to the restored time when there is one.
                    val time = timestamp.time
                    if (time != null) {
                        emit(TimelineViewEvent.ScrollToTime(time))
                    }
                }
            } else if (note != null) {
                updateTimelineState(state.copy(notes = state.notes.updateNote(note)))
            }
        }
    }

    /**
     * Needs the note in state and an existing timestamp. Otherwise it returns before anything is
     * saved. withTime changes only the time of the stored timestamp, and the duration is in
     * seconds.
     */
    private fun updateTaskDuration(id: String, time: LocalTime, duration: Int, date: LocalDate, showUndo: Boolean) {
        val note = state.notes.notes.firstOrNull { it.id == id } ?: return
        val timestamp = note.timestamp?.withTime(time) ?: return
        val updated = note.copy(timestamp = timestamp, durationSeconds = duration)
        setState(state.copy(notes = state.notes.updateNote(updated)))
        stateLiveData.postValue(state)

        launch {
            val result = noteActionHandler.updateNoteTime(id, time, duration)
            if (result != null) {
                dispatch(TimelineAction.ReloadDate(date))
                invalidateTimeBlocks(note, result, date)
                val oldTime = note.timestamp?.time
                val oldDuration = note.durationSeconds
                // Undo is offered only when both the old time and the old duration are known. The
                // text names the new time when the time moved, otherwise it says that only the
                // duration changed.
                if (showUndo && oldTime != null && oldDuration != null) {
                    val undo = TimelineAction.UndoUpdateTaskDuration(id, oldTime, oldDuration, date)
                    val text = if (time != oldTime) {
                        formattedText(R.string.timeline_task_time_updated, DateFormatter.getInstance().formatTime(time))
                    } else {
                        resourceText(R.string.timeline_task_duration_updated)
                    }
                    emit(UiEffect.ShowSnackbar(text, undo))
                }
            } else {
                // A failed save restores the note as it was before the optimistic change.
                updateTimelineState(state.copy(notes = state.notes.updateNote(note)))
            }
        }
    }

    // tells time block views that the dates touched by the note have changed
    private fun invalidateTimeBlocks(old: NoteItem?, new: NoteItem, date: LocalDate) {
        // Collects every time-block date of the old and the new version and removes the viewed
        // date, which ReloadDate refreshes already. Old dates {A, B}, new dates {B, C} and viewed
        // date B publish {A, C}. An empty set publishes nothing.
        val oldDates = old?.timeBlockDates() ?: emptySet()
        val dates = oldDates + (new.timeBlockDates() ?: emptySet()) - date
        if (dates.isNotEmpty()) {
            ResultBus.instance.publish("timeblock_note_updated", TimeBlockDatesInvalidated(dates))
        }
    }

    private fun removeNote(note: NoteItem) {
        updateTimelineState(state.copy(notes = state.notes.removeNote(note)))
    }

    private fun removeNotes(ids: Collection<String>) {
        updateTimelineState(state.copy(notes = state.notes.removeNotes(ids)))
    }

    private fun removeTagFromNotes(tag: MiniTag) {
        // These four tag helpers run inside batchUpdate from the tag events, so each call only
        // stores its part and one diff follows.
        updateTimelineState(state.copy(notes = state.notes.removeTag(tag)))
    }

    private fun removeTagFromReminders(tag: MiniTag) {
        updateTimelineState(state.copy(reminders = state.reminders.mapReminders { it.withoutTag(tag.id) }))
    }

    private fun updateTagInNotes(tag: MiniTag) {
        updateTimelineState(state.copy(notes = state.notes.updateTag(tag)))
    }

    private fun updateTagInReminders(tag: MiniTag) {
        updateTimelineState(state.copy(reminders = state.reminders.mapReminders { it.withTag(tag) }))
    }

    /**
     * Only tasks that are already in the local notes are changed. Other note types and unknown ids
     * are ignored. After a successful save, notifyNotesChanged tells other timeline listeners and
     * the view.
     */
    private fun toggleTaskStatus(id: String, status: TaskStatus, showUndo: Boolean) {
        val note = state.notes.notes.firstOrNull { it.id == id }
        if (note == null || note.type != NoteType.TASK) {
            return
        }

        launch {
            val updated = noteTimeblockUpdater.updateTaskStatus(note, status, strategy.source)
            if (updated != null) {
                updateTimelineState(state.copy(notes = state.notes.updateNote(updated)))
                notifyNotesChanged()
            }
        }
    }

    /**
     * Finds the checklist by listId and the item by itemId, and returns quietly if either is
     * missing. The saved item, not the requested one, replaces the item in the local checklist.
     */
    private fun updateChecklistItemStatus(entry: TimelineEntry.ChecklistItemEntry, status: TaskStatus, source: String, showUndo: Boolean) {
        val checklist = state.findChecklist(entry.listId) ?: return
        val item = checklist.items.firstOrNull { it.id == entry.itemId } ?: return

        launch {
            val updated = checklistUpdater.updateStatus(item, status, entry.parentId, source)
            if (updated != null) {
                updateChecklist(entry.parentId, checklist.withItem(updated))
            }
        }
    }

    /**
     * Once the delete call returns, the item is dropped from the local checklist and the parent
     * note is refreshed.
     */
    private fun deleteChecklistItem(entry: TimelineEntry.ChecklistItemEntry) {
        val checklist = state.findChecklist(entry.listId) ?: return
        val item = checklist.items.firstOrNull { it.id == entry.itemId } ?: return

        launch {
            checklistUpdater.deleteItem(item, entry.parentId, "timeline")
            updateChecklist(entry.parentId, checklist.withoutItem(item))
        }
    }

    /**
     * Blank titles are ignored. For orders 1, 5 and 3 the highest is 5, so the new item gets 6. An
     * empty checklist uses the constant fallback plus one.
     */
    private fun addChecklistItem(listId: String, noteId: String, title: String, order: Float?) {
        if (title.isBlank()) {
            return
        }

        val checklist = state.findChecklist(listId) ?: return
        // new items go after the last item unless a position is given
        val position = order ?: ((checklist.items.sortedBy { it.order }.lastOrNull()?.order ?: 16384f) + 1)
        val item = createChecklistItem(title, checklist.id, position)

        launch {
            // The item returned by the save is inserted, so any fields the store assigns are kept.
            // A null result leaves the state unchanged.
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
        // Unchanged titles are not saved again.
        if (item == null || item.title == title) {
            return
        }

        launch {
            val updated = checklistUpdater.updateTitle(item, title, entry.parentId)
            if (updated != null) {
                updateChecklist(entry.parentId, checklist.withItem(updated))
            }
        }
    }

    /**
     * Computes nothing locally apart from sorting by order. The before/after pair from
     * OrderCalculator.positionsAround is sent to the view, which later returns an AddChecklistItem
     * action, and a null pair shows nothing.
     */
    private fun showAddChecklistItem(entry: TimelineEntry.ChecklistItemEntry, above: Boolean) {
        val checklist = state.findChecklist(entry.listId) ?: return
        val item = checklist.items.firstOrNull { it.id == entry.itemId } ?: return

        val items = checklist.items.sortedBy { it.order }
        val positions = OrderCalculator.positionsAround(item, items, above)
        if (positions != null) {
            val (before, after) = positions
            emit(TimelineViewEvent.ShowAddChecklist(checklist.id, entry.parentId, before, after))
        }
    }

    /**
     * The note is fetched again after the checklist change so its stored fields are current.
     * NoteEditedEvent carries strategy.source, which onNoteUpdated compares against so that this
     * view model does not reload for its own event. The checklist replaces the entry with the same
     * id in the map.
     */
    private suspend fun updateChecklist(noteId: String, checklist: Checklist) {
        val note = noteRepository.fetchNote(noteId)
        val notes = state.notes
        if (note != null) {
            NoteUpdatedEvent.NoteEditedEvent(strategy.source, note).publish()
        }
        updateTimelineState(state.copy(notes = TimelineNotes(
                if (note != null) notes.notes.mergeNoteLists(listOf(note)) else notes.notes,
                notes.checklists + (checklist.id to checklist)
        )))
        notifyNotesChanged()
    }

    /**
     * After saving the task, the events are reloaded so the event's row reflects the new task.
     * NoteCreatedEvent lets other screens add it.
     */
    private fun createTaskFromEvent(entry: TimelineEntry.EventInstanceEntry, status: TaskStatus) {
        val event = state.events.firstOrNull { it.id == entry.eventId } ?: return

        launch {
            val note = repository.saveItem(event, entry.timelineDate, status) ?: return@launch
            val calendarEvents = repository.loadFromSource()
            updateTimelineState(state.copy(
                    notes = state.notes.updateNote(note),
                    events = calendarEvents
            ))
            NoteUpdatedEvent.NoteCreatedEvent(strategy.source, note).publish()
            notifyNotesChanged()
        }
    }

    /**
     * execute returns the notes the action touched. For duplicates the checklists of the new
     * copies are loaded as well, because the copies are not in the local checklist map yet.
     */
    private fun handleNoteAction(action: NoteAction) {
        launch {
            val notes = noteUpdater.execute(action)
            if (action !is NoteAction.DuplicateNotes) {
                updateTimelineState(state.copy(notes = state.notes.updateNotes(notes)))
                notifyNotesChanged()
                return@launch
            }

            val checklists = repository.loadTagGroups(notes)
            updateTimelineState(state.copy(notes = state.notes.updateNotesWithChecklists(notes, checklists)))
            notifyNotesChanged()
        }
    }

    private fun updateNotes(notes: List<NoteItem>) {
        launch {
            // Persists only. The caller updates the state.
            noteRepository.updateNotes(notes)
        }
    }

    protected fun getCurrentState(): TimelineState = this.state

    // tasks of [date] that have no time of day yet
    fun getCurrentDateBlockItems(date: LocalDate): List<NoteItem> {
        // Rows belonging to a date follow its Date header up to the next header. When the date has
        // no header but is the range start, the scan starts at row 0. For rows [Date X, task a,
        // task b, Date Y], asking for X checks a and b only. Only open tasks on that date with no
        // time of day are kept.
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
            if (item is TimelineEntry.Date) {
                break
            }
            if (item is TimelineEntry.TaskEntry) {
                val note = notes[item.noteId]
                if (note != null && note.timestamp?.date == date && note.timeOfDay() == null
                        && note.type == NoteType.TASK && DraftFilters.isOpen(note.taskStatus)) {
                    result.add(note)
                }
            }
        }

        return result
    }

    /**
     * Builds the rows from a snapshot of newState on the IO context and applies them on the main
     * context. Any state stored while the build runs is replaced by this result. Clearing
     * isSkippingUpdate here ends a forced rebuild.
     */
    private fun reloadTimeline(
        newState: TimelineState,
        scroll: ScrollParams?
    ) {
        launch {
            val updated = withIO {
                // Notes stored as deleted (a bulk delete, say) are left out of the entries.
                val data = TimelineData(newState.notes.removeCompletedNotes(), TimelineDrafts(newState.boardListNames), newState.reminders,
                        newState.events, newState.repeatingTasks, cardCounts = null)
                val config = TimelineBuildConfig(newState.startDate, newState.endDate, newState.configuration,
                        userPreferences.isMoveCompletedChecklistItemsToBottom())
                newState.copy(timeline = buildTimelineEntries(newState, data, config))
            }
            withMain {
                isSkippingUpdate = false
                setState(updated)
                stateLiveData.value = updated
                scheduleScroll(scroll, updated.selectedDate)
            }
        }
    }

    /**
     * Emits only when params exist, params.dispatch is true and there is a date. ScrollTo and then
     * OnScrollDateChange follow after params.delay.
     */
    private fun scheduleScroll(params: ScrollParams?, date: LocalDate?) {
        if (params != null && params.dispatch && date != null) {
            withDelay(params.delay) {
                emit(TimelineViewEvent.ScrollTo(date, params.smoothScroll))
                emit(TimelineViewEvent.OnScrollDateChange(date))
            }
        }
    }

    /**
     * While isUpdating is true, updateTimelineState only stores. Afterwards the state before and
     * after the block is compared once. A nested call would clear isUpdating as soon as the inner
     * block ends.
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
        if (state.initialized) {
            block()
        }
    }

    private fun notifyRefreshed() {
        emit(TimelineViewEvent.Refreshed)
    }

    /**
     * postUpdateTimeline tells the other ResultBus listeners, and Refreshed tells this view.
     */
    private fun notifyNotesChanged() {
        ResultBus.postUpdateTimeline()
        notifyRefreshed()
    }

    /**
     * Before initialization the resume is only logged. The Initialize action loads the data
     * instead.
     */
    private fun onAppResumed(value: Boolean) {
        d { "result received: app_resumed" }
        ifInitialized {
            d { "reload current dates" }
            dispatch(TimelineAction.Refresh)
        }
        if (!state.initialized) {
            d { "viewmodel not initialized yet" }
        }
    }

    /**
     * Tags are removed from notes and reminders in one batch, so at most one rebuild follows.
     */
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

    /**
     * The summary cache is cleared for every note event, including this view model's own, but only
     * events from another source change the state.
     */
    private fun onNoteUpdated(result: NoteUpdatedEvent) {
        ifInitialized {
            repository.clearSummaryCache()
            if (result.source != strategy.source) {
                handleNoteUpdate(result)
            }
        }
    }

    /**
     * exhaustive makes the when fail to compile when a new NoteUpdatedEvent subclass is added
     * without a branch.
     */
    private fun handleNoteUpdate(result: NoteUpdatedEvent) {
        when (result) {
            is NoteUpdatedEvent.NoteDeletedEvent -> dispatch(TimelineAction.RemoveNote(result.note))
            is NoteUpdatedEvent.NoteEditedEvent -> handleNoteUpdate(result.note)
            is NoteUpdatedEvent.NoteCreatedEvent -> handleNoteUpdate(result.note, true)
        }.exhaustive
        notifyRefreshed()
    }

    /**
     * Notes the configuration hides, and notes without a timeline date, are removed silently.
     * isSkippingUpdate then forces the next update to rebuild. Notes with a date have that date
     * reloaded (forced), and new ones are scrolled to after a 120 ms delay.
     */
    private fun handleNoteUpdate(note: NoteItem, isNew: Boolean = false) {
        val config = state.configuration
        // drop notes that the current configuration hides from the timeline
        if (!config.showNotes && note.type == NoteType.LOG
                || !config.showCompletedTasks && note.type == NoteType.TASK && DraftFilters.isDone(note.taskStatus)
                || !config.showCompletedTasks && note.type == NoteType.TASK && DraftFilters.isCancelled(note.taskStatus)
                || note.timelineDate() == null) {
            setState(state.copy(notes = state.notes.removeNote(note)))
            isSkippingUpdate = true
        }

        val date = note.timelineDate()
        if (date != null) {
            val scroll = if (isNew) ScrollParams(delay = 120, dispatch = true) else null
            dispatch(TimelineAction.ReloadDate(date, scroll))
        }
    }

    /**
     * resetTimeline keeps selectedDate, so initialization starts again on the same day, or today
     * when none was selected.
     */
    private fun onRestartTimeline(value: Boolean) {
        resetTimeline()
        notifyRefreshed()
        val date = state.selectedDate ?: LocalDate.now()
        dispatch(TimelineAction.Initialize(startDate = date))
    }

    private fun onReminderChanged(reminder: Reminder) {
        dispatch(TimelineAction.ReloadReminders)
    }

    /**
     * Unlike the change events, this reloads the sections directly, without checking
     * strategy.isRefreshing() or the initialized flag.
     */
    private fun onReminderDeleted(id: String) {
        repository.clearCaches()
        launch {
            updateTimelineState(state.copy(reminders = repository.loadSections()))
        }
    }

    private fun onCalendarChanged(value: Boolean) {
        dispatch(TimelineAction.ReloadCalendarEvents)
    }

    /**
     * Only the entries cache is cleared, and the rebuild reuses the notes already loaded.
     */
    private fun onBoardListChanged(event: BoardSource.ListResult) {
        ifInitialized {
            repository.clearEntriesCache()
            reloadTimeline(state, null)
        }
    }

    private fun onBoardListDeleted(event: BoardSource.ListResult) {
        ifInitialized {
            repository.clearEntriesCache()
            resetTimeline()
        }
    }

    /**
     * Not guarded by initialization. A ReloadDate dispatched before initialization is ignored by
     * handleAction.
     */
    private fun onNotesSynced(count: Int) {
        d { "new result received - notes_synced, result=$count" }
        val date = state.selectedDate
        if (date != null) {
            d { "reload date for $date" }
            dispatch(TimelineAction.ReloadDate(date))
        }
        notifyNotesChanged()
    }

    /**
     * Changed board lists and changed notes each ask for a rebuild. A note deletion on its own
     * dispatches RemoveNotes, and new notes dispatch Refresh. Either dispatch clears the rebuild
     * flag, including a flag set by list changes. Lists changed together with only deleted notes
     * therefore end in RemoveNotes with no extra rebuild.
     */
    private fun onPollingResult(result: PollingResult) {
        d { "new result: polling_result - value: $result" }
        if (!state.initialized) {
            e { "not initialized. drop result." }
            return
        }

        var rebuild = false
        val lists = result.lists
        if (lists != null && !(lists.synced.isEmpty() && lists.deleted.isEmpty())) {
            d { "board lists updated. rebuildTimeline." }
            repository.clearEntriesCache()
            rebuild = true
        }

        val notes = result.notes
        if (notes != null) {
            if (!notes.synced.isEmpty() || !notes.deleted.isEmpty()) {
                d { "notes updated. rebuildTimeline." }
                repository.clearSummaryCache()
                rebuild = true
            }

            if (notes.synced.isEmpty() && !notes.deleted.isEmpty()) {
                d { "no new notes. but deleted notes." }
                dispatch(TimelineAction.RemoveNotes(notes.deleted))
                rebuild = false
            } else if (!notes.synced.isEmpty()) {
                d { "new notes. reload current dates" }
                // reloading the dates rebuilds the timeline as well
                dispatch(TimelineAction.Refresh)
                rebuild = false
            }
        }

        if (rebuild) {
            d { "we need to rebuild timeline. We are not reloading." }
            reloadTimeline(state, null)
        }
    }

    /**
     * Same call initialize uses to load calendar events.
     */
    suspend fun fetchTimelineResponse() = repository.loadFromSource()

    protected fun getTimelineRepositoryInstance(): TimelineRepository2 = repository
    protected fun getTimelineBuilderInstance(): TimelineBuilder = timelineBuilder

    private suspend fun scheduleRefresh() {
        delay(UNDO_REFRESH_DELAY)
        dispatch(TimelineAction.Refresh)
    }

    /**
     * A completed status stamps the current time, and any other status clears it. Titles are
     * trimmed before saving. If the new status hides the item under the current configuration and
     * no draft update is running, a snackbar offers a toggle back to the item's previous status.
     */
    private suspend fun addChecklistItemToTimeline(
        status: TaskStatus,
        item: ChecklistItem,
        title: String?,
        checklistEntryItem: TimelineEntry.ChecklistItemEntry,
        checklist: ChecklistEntry,
        draftUpdateInProgress: Boolean
    ) {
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

        // Returns without touching the state when the save gives null.
        val savedItem = checklistUpdater().saveItem(updatedItem, checklistEntryItem.parentIdValue, "timeline") ?: return

        val updatedChecklist = removeItemFromEntry(checklist, savedItem)
        updateChecklistEntry(checklistEntryItem.parentIdValue, updatedChecklist)

        val configuration = state.configuration
        val showSnackbar = !draftUpdateInProgress && ((!configuration.showCompletedChecklists && DraftFilters.isCompletedStatus(status)) || (!configuration.showTasks && DraftFilters.isActiveStatus(status)))
        if (showSnackbar) {
            val color = ColorUtils.colorForPriority(savedItem.status)
            val entry = checklistEntryItem.copy(status = item.status)
            val action = TimelineAction.ToggleChecklistStatus(entry, item.status, isUndo = true)
            emit(UiEffect.ShowSnackbar(TextUtils2.fromResId(color), action))
        }
    }

    /**
     * previousStatus is read before the update so the snackbar's undo can restore it. The snackbar
     * appears only when correctChecklist is false and the new status would hide the task under the
     * current configuration.
     */
    private suspend fun toggleTaskStatus(
        task: Note,
        status: TaskStatus,
        title: String,
        correctChecklist: Boolean
    ) {
        val previousStatus = task.taskStatus
        val updatedTask = noteTimeblockUpdater.updateTaskStatus(task, status, NoteScreen.TIMELINE) ?: return

        val notes = state.notes.withUpdatedNote(updatedTask)
        updateTimelineState(state.copy(notes = notes))
        notifyNotesChanged()

        val configuration = state.configuration
        val showSnackbar = !correctChecklist && ((!configuration.showCompletedTasks && DraftFilters.isCompletedStatus(status)) || (!configuration.showTasks && DraftFilters.isActiveStatus(status)))
        if (showSnackbar) {
            val color = ColorUtils.colorForPriority(updatedTask.taskStatus)
            val action = TimelineAction.ToggleTaskStatus(title, previousStatus, true)
            emit(UiEffect.ShowSnackbar(TextUtils2.fromResId(color), action))
        }
    }

    /**
     * Saves the item under its new title, then passes the checklist with the saved item through
     * removeItemFromEntry and refreshes the parent note through updateChecklist.
     */
    private suspend fun createChecklistItem(
        item: ChecklistItem,
        title: String,
        checklistEntryItem: TimelineEntry.ChecklistItemEntry,
        checklist: ChecklistEntry
    ) {
        val updatedItem = item.copy(title = title)

        val savedItem = checklistUpdater().saveItem(updatedItem, checklistEntryItem.parentIdValue, "timeline") ?: return

        val updatedChecklist = removeItemFromEntry(checklist, savedItem)

        updateChecklistEntry(checklistEntryItem.parentIdValue, updatedChecklist)
    }

    /**
     * Persists a map of note id to timeline order value.
     */
    private suspend fun saveNotePositions(notes: Map<String, Float>) {
        noteRepository.updateTimelineOrders(notes)
    }

    private fun checklistUpdater() = checklistUpdater

    /**
     * Same as updateChecklist. Kept for the checklist helpers above.
     */
    private suspend fun updateChecklistEntry(noteId: String, checklist: Checklist) = updateChecklist(noteId, checklist)
}

/** A checklist item title as saved: without surrounding whitespace. */
private fun TextUtils2.normalize(title: String): String = title.trim()

// The timeline keeps checklist items as app.checklist.ChecklistItem; ChecklistItemActions works on
// the repository's ChecklistItem2 (same fields).

/**
 * Saves the item with the new status; a done item gets its completion time, any other status
 * clears it.
 */
private suspend fun ChecklistUpdater.updateStatus(item: ChecklistItem, status: TaskStatus, noteId: String, source: String): ChecklistItem? {
    val completedAt = if (DraftFilters.isDone(status)) ZonedDateTime.now() else null
    val changed = item.copy(status = status, completedAt = completedAt)
    return completeChecklistItem(changed.toRepositoryItem(), noteId, source)?.toTimelineItem()
}

/**
 * Goes through the same completeChecklistItem save as a status change, with the source fixed to
 * "timeline".
 */
private suspend fun ChecklistUpdater.updateTitle(item: ChecklistItem, title: String, noteId: String): ChecklistItem? =
    completeChecklistItem(item.copy(title = title).toRepositoryItem(), noteId, "timeline")?.toTimelineItem()

/**
 * Returns the stored item converted back, or null when the add failed.
 */
private suspend fun ChecklistUpdater.addItem(item: ChecklistItem, noteId: String, source: String): ChecklistItem? =
    addChecklistItem(item.toRepositoryItem(), noteId, source)?.toTimelineItem()

private suspend fun ChecklistUpdater.deleteItem(item: ChecklistItem, noteId: String, source: String) =
    deleteChecklistItem(item.toRepositoryItem(), noteId, source)

/**
 * Saves a changed item of the note's checklist (title, status) and returns it as stored, or null
 * when the save failed.
 */
private suspend fun ChecklistUpdater.saveItem(item: ChecklistItem, noteId: String, source: String): ChecklistItem? =
    completeChecklistItem(item.toRepositoryItem(), noteId, source)?.toTimelineItem()
