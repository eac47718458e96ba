/*
 * Drives a list screen of unplanned tasks, notes, overdue tasks or completed board tasks, where a
 * NoteSection delegate chosen per TasksMode supplies the items and keeps the screen's stored
 * preferences. UI actions enter through handleAction and go to private methods that call the use
 * cases and then patch state.items with DraftListOps, so the list changes without a full reload.
 * Deletes wait five seconds on a Handler and can be undone from a snackbar. Event bus
 * subscriptions made in init trigger reloads once the first load has set state.initialized. The
 * mutable fields noteSection and pendingDelete are shared by all of these paths.
 */
package com.obnelor.reflog.features.note.unplanned

import actions.Action
import analytics.Analytics
import analytics.AnalyticsEvents
import app.mapper.BoardListRepository
import project.toItem
import boards.OrderSorter
import app.sorting.Project
import repository.ChecklistRepository as ListRepository
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase as BoardListUseCase
import com.obnelor.reflog.domain.cache.MutexCache as CacheStore
import com.obnelor.reflog.features.note.NoteEvent as NavigationAction
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.shared.CollectionUseCase
import com.obnelor.reflog.features.note.shared.NoteDateTimeUpdater
import com.obnelor.reflog.features.note.shared.ListTask as NoteItem
import com.obnelor.reflog.features.note.shared.NoteAction
import com.obnelor.reflog.features.note.shared.NoteActionDispatcher
import com.obnelor.reflog.features.note.shared.NoteUpdateHandler
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater as NoteUpdateUseCase
import com.obnelor.reflog.features.note.shared.ReorderAction
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import due.DueTimestamp
import app.events.UiEffect
import app.journey.UserJourneyTracker
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import notedata.TaskStatusMapper
import app.notes.DraftListOps
import app.notes.InstanceStatusFactory
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus
import app.ui.TextResources as TextUtils2
import android.os.Handler
import java.time.LocalDate
import java.time.LocalTime
import com.obnelor.reflog.features.note.unplanned.UnplannedType as TasksMode
import com.obnelor.reflog.features.note.unplanned.UnplannedTasksState as UnplannedNotesState

/**
 * The three repositories are shared by the use cases built below; the state starts from a default
 * UnplannedNotesState whose initialized flag is false.
 */
class UnplannedNotesViewModel(
    private val noteRepository: NoteDao2,
    private val boardRepository: BoardListRepository,
    private val checklistRepository: ListRepository
) : BaseViewModel2<UnplannedNotesState>(
    initialState = UnplannedNotesState()
) {
    /**
     * Holds UnsupportedListDelegate until the first Initialize calls switchSource; every load,
     * status change and sort change goes through the current section, so replacing it changes both
     * where items come from and where preferences are stored.
     */
    private var noteSection: NoteSection = UnsupportedListDelegate()

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so pendingDeleteTask runs
     * on that thread, and construction fails on a thread without one.
     */
    private val handler: Handler = Handler()

    // Commits the pending delete once the undo window has passed.
    private val pendingDeleteTask = Runnable {
        // Passes false, so no FirstLoadEvent is emitted, and clears the field afterwards so a
        // later undo finds nothing waiting.
        pendingDelete?.let { commitPendingNote(it, false) }
        pendingDelete = null
    }
    /**
     * At most one note waits here; schedulePendingNote sets it, and the timer, undoPendingNote and
     * removePendingNote clear it.
     */
    private var pendingDelete: Note2? = null

    /**
     * All four use cases wrap the same noteRepository, so writes from different actions reach one
     * store.
     */
    private val noteUpdateUseCase = NoteUpdateUseCase(noteRepository)
    private val noteAssignUseCase = NoteUpdateHandler(noteRepository)
    private val boardNoteUseCase = BoardListUseCase(noteRepository, boardRepository)
    private val scheduleUseCase = NoteDateTimeUpdater(noteRepository)
    private val collectionUseCase = CollectionUseCase(noteRepository, boardRepository, checklistRepository)

    init {
        val noteBus = ResultBus.instance()
        // The listener passes only NavigationAction payloads to onNoteEvent and then consumes
        // "note_updated" on the bus.
        val noteUpdateCallback: (Any) -> Unit = ConsumableEventListener(NavigationAction::class.java, { event: Any ->
            onNoteEvent(event as NavigationAction)
        }, true, noteBus, "note_updated")

        addSubscription(noteBus.subscribe("note_updated", noteUpdateCallback))

        val resumeBus = ResultBus.instance()
        // Boolean::class.javaObjectType is the boxed class; the primitive boolean Class would fail
        // every isInstance check and the handler would never run.
        val onResume: (Any) -> Unit = ConsumableEventListener(Boolean::class.javaObjectType, { resumed: Any ->
            onAppResumed(resumed as Boolean)
        }, true, resumeBus, "app_resumed")

        addSubscription(resumeBus.subscribe("app_resumed", onResume))

        val pollingBus = ResultBus.instance()
        val onPolling: (Any) -> Unit = ConsumableEventListener(PollingResult::class.java, { result: Any ->
            onPollingResult(result as PollingResult)
        }, true, pollingBus, "polling_result")

        addSubscription(pollingBus.subscribe("polling_result", onPolling))
    }

    /**
     * Events whose source is UNPLANNED_TASKS, as published by commitNote and quickAddNote, are
     * skipped because those paths already update this list themselves.
     */
    private fun onNoteEvent(event: NavigationAction) {
        if (event.source != NoteScreen.UNPLANNED_TASKS) {
            refreshNotes()
        }
    }

    /**
     * The resumed value is not checked; any resume reloads, provided a first load has already
     * completed.
     */
    private fun onAppResumed(resumed: Boolean) {
        if (state.initialized) {
            refreshNotes()
        }
    }

    private fun onPollingResult(result: PollingResult) {
        // Empty polling results, and any result that arrives before the first load, cause no
        // reload.
        if (!result.isEmpty && state.initialized) {
            refreshNotes()
        }
    }

    /** Back on the screen: the fragment pops the route when it sees BackEvent. */
    fun handleBack() {
        emit(UnplannedTasksEvent.BackEvent)
    }

    internal fun getUnplannedSourceState(): NoteSection {
        return this.noteSection
    }

    /**
     * Action types not listed here fall through the when and do nothing.
     */
    override fun handleAction(action: Action) {
        when (action) {
            is UnplannedTasksAction.Initialize -> {
                // Only the first Initialize picks the section from the mode and params; later ones
                // reload with the current status and sort mode.
                if (!state.initialized) {
                    switchSource(action.mode, action.extras)
                } else {
                    refreshNotes()
                }
            }

            is UnplannedTasksAction.ToggleViewMode -> {
                setActiveStatus(action.activeStatus)
            }

            is UnplannedTasksAction.UpdateSortMode -> {
                applySortMode(action.mode)
            }

            is UnplannedTasksAction.ToggleTaskStatus -> {
                updateNoteStatus(action.noteId, action.newStatus, action.isUndo)
            }

            is UnplannedTasksAction.UpdateBoardList -> {
                assignNoteToBoard(action.note, action.list)
            }

            is UnplannedTasksAction.UpdateTime -> {
                scheduleNote(action.note, action.date, action.time)
            }

            is UnplannedTasksAction.DeleteNote -> {
                // An instant delete bypasses the undo window and saves at once.
                if (action.instantDelete) {
                    commitPendingNote(action.note, false)
                } else {
                    schedulePendingNote(action.note)
                }
            }

            is UnplannedTasksAction.UndoDeleteNote -> {
                removePendingNote(action.note)
            }

            is ReorderAction -> {
                reorderTasks(action)
            }

            is UnplannedTasksAction.QuickAdd -> {
                quickAddNote(action.title)
            }

            is UnplannedTasksAction.UpdateNoteOrder -> {
                updateNoteOrders(action.notes)
            }

            is NoteAction -> runNoteAction(action)
        }
    }

    private val noteActions = NoteActionDispatcher(noteRepository, boardRepository, checklistRepository)

    /** A bulk bar action on the selected items: run, the other screens told, the list reloaded. */
    private fun runNoteAction(action: NoteAction) {
        launch {
            val updated = noteActions.execute(action)
            if (updated.isNotEmpty()) {
                // Each changed note is announced as commitNote announces an edit here.
                updated.forEach { commitNote(it) }
                refreshNotes()
            }
        }
    }

    private fun quickAddNote(title: String) {
        // For example, "  Buy milk  " trims to 8 characters and passes; a title of 501 characters
        // after trimming is rejected with a snackbar and nothing is saved.
        val trimmed = title.trim()
        if (trimmed.isBlank()) {
            emit(UiEffect.ShowSnackbar(TextUtils2.fromResId(R.string.note2_todo_new_made_snackbar)))
            return
        }
        if (trimmed.length > 500) {
            emit(UiEffect.ShowSnackbar(TextUtils2.fromResId(R.string.items_manual_new_title_too_long)))
            return
        }
        // Quick add is allowed only in the two unplanned modes; any other mode returns silently
        // without an effect.
        val type = when (state.tasksMode) {
            TasksMode.UNPLANNED_TASKS -> ItemType.TASK
            TasksMode.UNPLANNED_NOTES -> ItemType.LOG
            else -> return
        }
        var note = DraftListOps.createDraft(null, type).copy(title = trimmed)
        launch {
            try {
                // The saved copy replaces the draft, so analytics, the journey tracker and the
                // published event all receive the stored note.
                note = noteRepository.saveFullNote(note, emptySet(), emptySet())
                Analytics.track(AnalyticsEvents.createItem(note.type, "unplanned-quick-add", 0, false, false, false))
                UserJourneyTracker.getInstance().setDisplaySettings(note)
                ResultBus.postUpdateTimeline()
                // Because the source is this screen, onNoteEvent ignores the event, and the
                // explicit refreshNotes below reloads the list instead.
                NavigationAction.Created(NoteScreen.UNPLANNED_TASKS, note).postNoteUpdate()
                refreshNotes()
                val resId = if (type == ItemType.TASK) R.string.item_quick_add_task_made else R.string.item_quick_add_note_made
                emit(UiEffect.ShowSnackbar(TextUtils2.fromResId(resId)))
                emit(UnplannedTasksEvent.RetryEvent)
            } catch (exception: Exception) {
                // An exception anywhere in the block, including after a successful save, ends in
                // the generic error snackbar.
                emit(UiEffect.ShowSnackbar(TextUtils2.fromResId(R.string.something_went_wrong)))
            }
        }
    }

    /**
     * Cancels the timer first; the UI receives FirstLoadEvent either way, directly when nothing
     * waits, or after commitPendingNote finishes with true.
     */
    fun undoPendingNote() {
        handler.removeCallbacks(pendingDeleteTask)
        val note = pendingDelete
        if (note != null) {
            pendingDelete = null
            commitPendingNote(note, true)
        } else {
            emit(UnplannedTasksEvent.FirstLoadEvent)
        }
    }

    /**
     * Runs in a coroutine, so the caller returns before the save; once saveNote returns the note
     * is removed from items, and the flag decides whether FirstLoadEvent follows.
     */
    private fun commitPendingNote(note: Note2, anyBoolean: Boolean) {
        launch {
            noteAssignUseCase.saveNote(note, NoteScreen.UNPLANNED_TASKS)
            setState(state.copy(items = DraftListOps.removeNote(state.items, note)))
            if (anyBoolean) {
                emit(UnplannedTasksEvent.FirstLoadEvent)
            }
        }
    }

    private fun switchSource(mode: TasksMode, params: Map<String, Any>) {
        noteSection = when (mode) {
            TasksMode.UNSUPPORTED -> UnsupportedListDelegate()
            TasksMode.UNPLANNED_TASKS -> UnplannedTasksSection()
            TasksMode.UNPLANNED_NOTES -> UnplannedNotesSection()
            TasksMode.OVERDUE_TASKS -> OverdueTasksSection(ReflogApp.getInstance())
            TasksMode.BOARD_LIST_COMPLETED_TASKS -> BoardListCompletedDelegate()
        }

        // Stored preferences are read from the new section before applyParams; a missing status
        // falls back to the default status and a missing sort_mode to CREATED_DESC.
        val status: ItemStatus = (noteSection.getInt("active_status")?.let { TaskStatusMapper.fromCode(it) }
                ?: InstanceStatusFactory.defaultStatus())

        val sortMode = (noteSection.getInt("sort_mode")?.let { UnplannedSorting.sortModeFromCode(it) }
                ?: UnplannedSortOrder.CREATED_DESC)

        noteSection.applyParams(params)
        // tasksMode is set before the asynchronous load, so quickAddNote already sees the new mode
        // while items are loading.
        setState(state.copy(tasksMode = mode))
        loadNotes(status, sortMode)
    }

    private fun refreshNotes() {
        loadNotes(state.activeStatus, state.sortMode)
    }

    private fun loadNotes(status: ItemStatus, order: UnplannedSortOrder) {
        // The status is pushed into the section before the query, so countItems uses the requested
        // status.
        noteSection.applyParams(mapOf("active_status" to status))
        launch {
            withIO {
                var items = (noteSection.countItems(noteRepository, emptyMap()) as? List<Note2>).orEmpty()

                // Items, status, order and initialized = true are applied together on the main
                // thread; until this first runs, resume and polling events cause no reload.
                withMain {
                    setState(
                            state.copy(
                                    initialized = true,
                                    activeStatus = status,
                                    sortMode = order,
                                    items = items
                            )
                    )
                }
            }
        }
    }

    /**
     * Restarting the timer and committing an earlier pending note keep at most one note waiting:
     * deleting A then B within 5 s saves A at once and B 5000 ms after its delete unless undone.
     */
    private fun schedulePendingNote(note: Note2) {
        handler.removeCallbacks(pendingDeleteTask)

        pendingDelete?.let { commitPendingNote(it, false) }
        pendingDelete = note
        handler.postDelayed(pendingDeleteTask, 5000)

        // The item leaves the list at once, and the snackbar carries UndoDeleteNote(note) as its
        // action.
        setState(state.copy(items = DraftListOps.removeNote(state.items, note)))
        emit(UiEffect.ShowSnackbar(TextUtils2.fromResId(R.string.note_item_delete_message), UnplannedTasksAction.UndoDeleteNote(note)))
    }

    /**
     * Cancels the timer, restores the note through replaceNote and clears pendingDelete only when
     * its identifier matches the waiting one; an older note's undo leaves the waiting one pending.
     */
    private fun removePendingNote(note: Note2) {
        if (note.id != pendingDelete?.id) return
        handler.removeCallbacks(pendingDeleteTask)
        val id = note.id
        if (id == pendingDelete?.id) {
            setState(state.copy(items = DraftListOps.replaceNote(state.items, note)))
        }
        pendingDelete = null
    }

    /**
     * Refreshes the shared ResultBus and then clears it.
     */
    private fun applyOrderChanges(items: List<NoteItem>) {
        ResultBus.postRestartTimeline()
        ResultBus.postUpdateTimeline()
    }

    /**
     * Publishes with this screen as the source, so this view model's own onNoteEvent skips it,
     * then clears the bus.
     */
    private fun commitNote(note: Note2) {
        NavigationAction.Updated(NoteScreen.UNPLANNED_TASKS, note).postNoteUpdate()
        ResultBus.postUpdateTimeline()
    }

    private fun reorderTasks(action: ReorderAction) {
        launch {
            val tasks = collectionUseCase.reorder(action)
            // An empty result means nothing was reordered, so neither the bus nor the list is
            // touched.
            if (!tasks.isEmpty()) {
                applyOrderChanges(tasks)
                refreshNotes()
            }
        }
    }

    private fun scheduleNote(note: Note2, date: LocalDate?, time: LocalTime?) {
        val timestamp = DueTimestamp.of(date, time) ?: return
        // An unchanged timestamp skips the write; a null result from the updater leaves state
        // untouched.
        if (note.timestamp == timestamp) return

        launch {
            val updated = scheduleUseCase.updateNoteDateTime(note.id, timestamp) ?: return@launch
            commitNote(updated)
            setState(state.copy(items = DraftListOps.replaceNote(state.items, updated)))
        }
    }

    private fun updateNoteStatus(noteId: String, status: ItemStatus, isUndo : Boolean) {
        // Unknown ids are ignored; the lookup runs only against the currently loaded items.
        val note = state.items.find { it.id == noteId } ?: return

        launch {
            val previous = note.taskStatus
            val updated = noteUpdateUseCase.updateTaskStatus(note, status, NoteScreen.UNPLANNED_TASKS, noteSection.name) ?: return@launch
            val items = DraftListOps.replaceNote(state.items, updated)
            setState(state.copy(items = items))

            if (!isUndo) {
                emit(UiEffect.ShowSnackbar(
                        TextUtils2.fromResId(TaskStatusMapper.titleRes(updated.taskStatus)),
                        UnplannedTasksAction.ToggleTaskStatus(noteId, previous, true)
                ))
            }
        }
    }

    private fun assignNoteToBoard(note: Note2, list: Project?) {
        launch {
            // A null list unassigns the note; a null result from either call aborts without
            // changing state.
            val updated = (if (list != null) {
                boardNoteUseCase.addNote(note, list.id)
            } else {
                boardNoteUseCase.deleteNote(note)
            }) ?: return@launch
            commitNote(updated)
            setState(state.copy(items = DraftListOps.replaceNote(state.items, updated)))
        }
    }

    private fun setActiveStatus(onStatus: ItemStatus) {
        // The code is stored on the section, so a later switchSource reads it back as the starting
        // status.
        noteSection.putInt("active_status", TaskStatusMapper.toCode(onStatus))
        noteSection.applyParams(mapOf("active_status" to onStatus))

        emit(UnplannedTasksEvent.FirstLoadEvent)
        loadNotes(onStatus, state.sortMode)
    }

    /**
     * Changes only when the mode differs; it stores the code on the section and updates state
     * without reloading items.
     */
    private fun applySortMode(mode: UnplannedSortOrder) {
        if (state.sortMode != mode) {
            noteSection.putInt("sort_mode", mode.sortId)
            setState(state.copy(sortMode = mode))
        }
    }

    private val noteCache = CacheStore()

    suspend fun loadUnplannedNotes(): List<Project> {
        // getOrLoad receives fetchLists as its loader.
        @Suppress("UNCHECKED_CAST")
        return noteCache.getOrLoad {
            boardRepository.getActiveListModels()
        } as List<Project>
    }

    suspend fun loadOrderedNotes(): Map<String, Any> {
        // Each project id maps to its BoardListMapper result; with duplicate ids, toMap keeps the
        // last one.
        return loadUnplannedNotes().map { it.id to it.toItem() }.toMap()
    }

    /**
     * The list arrives in its new visual order; the old order values are captured by id before new
     * ones are assigned.
     */
    private fun updateNoteOrders(notes: List<NoteItem>) {
        launch {
            val before = notes.associate { it.id to it.order }
            d { "before: ${notes.map { it.title to it.order }}" }

            // assignOrders must return one value per item, paired by index below; a size mismatch
            // aborts without any write or reload.
            val assigned = OrderSorter.assignOrders(notes.map { it.order })
            if (assigned.size != notes.size) {
                return@launch
            }
            d { "assigned orders: $assigned" }

            val entries = notes.mapIndexed { index, item -> OrderSorter.OrderEntry(item.id, assigned[index]) }
            val normalized = OrderSorter.normalize(entries)
            val after = normalized.associate { it.id to it.order }
            d { "after: ${normalized.map { it.order }}" }

            // Only notes whose position actually changed are written back.
            val toUpdate = LinkedHashMap<String, Float>()
            // Used only for debug logging and keyed by title, so duplicate titles collapse here
            // but not in toUpdate.
            val changedByTitle = LinkedHashMap<String, Float>()
            for (item in notes) {
                val previousOrder = before[item.id]
                val newOrder = after[item.id]
                d { "for note: ${item.title} -- before: $previousOrder, after: $newOrder" }
                // A null newOrder means normalize returned no entry for that id, and the note is
                // not written.
                if (previousOrder != newOrder && newOrder != null) {
                    toUpdate[item.id] = newOrder
                    changedByTitle[item.title] = newOrder
                }
            }

            // For example, orders 1, 2, 3 that normalize to 1, 2, 3 produce no write, only a
            // reload.
            if (toUpdate.isEmpty()) {
                d { "nothing to update. reload" }
                refreshNotes()
                return@launch
            }

            d { "to update: $changedByTitle" }
            withIO {
                noteRepository.updateUnplannedOrders(toUpdate)
            }

            // Switching to MANUAL before the reload makes the refreshed list load with sortMode
            // MANUAL.
            if (state.sortMode != UnplannedSortOrder.MANUAL) {
                applySortMode(UnplannedSortOrder.MANUAL)
            }
            refreshNotes()
        }
    }

    /**
     * A function object used as a bus callback: payloads of any other type are ignored, and a
     * matching one runs the callback and, when consume is true, then consumes eventName on the
     * given bus.
     */
    private class ConsumableEventListener(
        private val type: Class<*>,
        private val callback: (Any) -> Unit,
        private val consume: Boolean,
        private val bus: ResultBus,
        private val eventName: String
    ) : (Any) -> Unit {
        override fun invoke(value: Any) {
            if (type.isInstance(value)) {
                callback(value)
                if (consume) {
                    bus.consume(eventName)
                }
            }
        }
    }
}
