/*
 * Backs a screen that lists notes or tasks picked by a mode (unplanned tasks, unplanned notes,
 * overdue tasks, completed tasks of a board list) and keeps them in UnplannedTasksState. Every
 * action enters through handleAction, which routes it to a private method; that method calls a
 * repository helper in a coroutine, then copies the returned notes into state with setValue, while
 * emitEffect sends messages and one-shot events. listLoader supplies the list contents and stores
 * the active-status and sort-mode settings; it stays UnsupportedFeature until the first Initialize
 * runs applyFilter. A deletion waits five seconds for undo in pendingNote, driven by a Handler
 * runnable. Bus results for note updates, app resume and polling trigger reloads.
 */
package com.obnelor.reflog.features.note.unplanned

import android.os.Handler
import analytics.AnalyticsEvents
import analytics.logEvent
import actions.Action
import repository.ChecklistRepository
import due.DueTimestamp
import app.events.subscriptions.UiEvent
import app.journey.UserJourneyTracker
import app.mapper.BoardListRepository as BoardRepository
import app.notes.query.NoteDao2
import notes.fromCode
import notes.toCode
import notes.toLabelRes
import app.sorting.OrderRebalancer
import app.sorting.Project
import sorting.toSortKey
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.NoteDefaults
import notes.ItemStatus as TaskStatus
import tasks.createTask
import tasks.upsertTask
import tasks.withoutTask
import app.ui.TextResources
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.base.bindSubscription
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import com.obnelor.reflog.domain.cache.MutexCache
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.shared.ListTask
import com.obnelor.reflog.features.note.shared.NoteAction
import com.obnelor.reflog.features.note.shared.NoteActionDispatcher
import com.obnelor.reflog.features.note.shared.NoteCompletionHandler
import com.obnelor.reflog.features.note.shared.NoteDateUpdater
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import datetime.Date
import datetime.TimeOfDay

/**
 * The three repositories are passed on to the helper objects built in the field initializers
 * below, so every write goes through the same data sources as the reads.
 */
class NoteUnplannedViewModel(
        private val noteRepository: NoteDao2,
        private val boardRepository: BoardRepository,
        private val checklistRepository: ChecklistRepository
): ValueViewModel<UnplannedTasksState>(UnplannedTasksState()) {

        /**
         * Swapped by applyFilter for the mode's feature; loads, the stored "active_status" and
         * "sort_mode" values and the key passed to status updates all come from whichever instance
         * is current.
         */
        private var listLoader: NoteFeature = UnsupportedFeature()

        /**
         * The helpers below share noteRepository; each wraps one kind of write (status change,
         * completion, board move, date change, generic NoteAction).
         */
        private val noteMover = TaskStatusUpdater(noteRepository)
        private val noteMarker = NoteCompletionHandler(noteRepository)

        private val boardUseCase = BoardNoteUseCase(noteRepository, boardRepository)
        private val noteFinder = NoteDateUpdater(noteRepository)
        private val noteSelector = NoteActionDispatcher(noteRepository, boardRepository, checklistRepository)

        /**
         * fetchNotes loads the board list through this cache with getOrLoad rather than calling
         * boardRepository directly.
         */
        private val noteCache = MutexCache<List<Project>>()

        /**
         * Handler() with no arguments binds to the Looper of the thread that builds the view
         * model, so clearPendingTask runs on that thread.
         */
        private val handler = Handler()

        /**
         * The single note whose deletion can still be undone; it is already gone from items but
         * not yet committed to the repository.
         */
        private var pendingNote: Note2? = null

        init {
                val noteUpdatedBus = ResultBus.getFirstInstance()
                // Results of another type are ignored and keep the subscription. After a NoteEvent
                // is handled, unsubscribe only clears the replayed event while this listener
                // remains, so later events on the key still reach this handler.
                val noteUpdatedSub = noteUpdatedBus
                        .subscribe("note_updated") { result ->
                                if (result is NoteEvent) {
                                        handleNoteEvent(result)
                                        noteUpdatedBus.unsubscribe("note_updated")
                                }
                        }
                // Ties the subscription's lifetime to this view model; the other two subscriptions
                // are bound the same way.
                bindSubscription(this, noteUpdatedSub)

                val appResumeBus = ResultBus.getFirstInstance()
                val appResumeSub = appResumeBus
                        .subscribe("app_resumed") { result ->
                                if (result is Boolean) {
                                        // Any Boolean result on "app_resumed" counts; its value is
                                        // passed on but never read by handleAppResumed.
                                        handleAppResumed(result)
                                        appResumeBus.unsubscribe("app_resumed")
                                }
                        }
                bindSubscription(this, appResumeSub)

                val backendPollBus = ResultBus.getFirstInstance()
                val backendPollSub = backendPollBus
                        .subscribe("polling_result") { result ->
                                if (result is PollingResult) {
                                        handlePollingResult(result)
                                        backendPollBus.unsubscribe("polling_result")
                                }
                        }
                bindSubscription(this, backendPollSub)
        }

        /**
         * Events tagged with this screen are skipped because every local change already writes the
         * updated items into state itself; events from any other screen reload the list.
         */
        private fun handleNoteEvent(result: NoteEvent) {
                if (result.source != NoteScreen.UNPLANNED_TASKS) {
                        reloadNotes()
                }
        }

        private fun handleAppResumed(result: Boolean) {
                // Before the first load has finished, a resume does nothing, since the loader may
                // not be configured yet.
                if (currentValue.initialized) {
                        reloadNotes()
                }
        }

        private fun handlePollingResult(result: PollingResult) {
                // Empty polling results are ignored, and so are results that arrive before the
                // first load has finished.
                if (!result.isEmpty() && currentValue.initialized) {
                        reloadNotes()
                }
        }

        // Commits the note whose deletion is still undoable once the delay has passed.
        private val clearPendingTask = Runnable {
                pendingNote?.let {
                        completeNote(it)
                }
                pendingNote = null
        }

        override fun handleAction(action: Action) {
                when (action) {
                        is UnplannedAction.Initialize -> {
                                // Only the first Initialize configures the loader from the mode
                                // and extras; later ones just reload with the current status and
                                // sort and ignore the mode and extras they carry.
                                if (currentValue.initialized) {
                                        reloadNotes()
                                } else {
                                        applyFilter(action.modeValue, action.extrasMap)
                                }
                        }

                        is UnplannedAction.ToggleViewMode -> changeActiveStatus(action.activeStatusValue)
                        is UnplannedAction.UpdateSortMode -> changeSortMode(action.modeValue)

                        is UnplannedAction.ToggleTaskStatus -> changeStatusById(action.noteIdValue, action.newStatusValue, action.isUndo)

                        is UnplannedAction.UpdateBoardList -> applyNoteUpdate(action.noteValue, action.list)
                        is UnplannedAction.UpdateTime -> setNoteDate(action.noteValue, action.date, action.time)
                        is UnplannedAction.DeleteNote -> {
                                // With instantDelete the note is committed at once and no undo
                                // message is shown.
                                if (action.instantDelete) {
                                        completeNote(action.noteValue)
                                } else {
                                        scheduleUndo(action.noteValue)
                                }
                        }
                        is UnplannedAction.UndoDeleteNote -> cancelPendingNote(action.noteValue)
                        is NoteAction -> refreshNotes(action)

                        is UnplannedAction.QuickAdd -> createNote(action.titleValue)
                        is UnplannedAction.UpdateNoteOrder -> reorderNotes(action.notesValue)
                }
        }

        private fun applyFilter(tasksMode: UnplannedType, params: Map<String, Any?>) {
                // Exhaustive over UnplannedType, so a new mode will not compile until it is mapped
                // to a feature here.
                listLoader = when (tasksMode) {
                        UnplannedType.UNSUPPORTED -> UnsupportedFeature()
                        UnplannedType.UNPLANNED_TASKS -> UnplannedTasksFeature()
                        UnplannedType.UNPLANNED_NOTES -> UnplannedNotesFeature()
                        UnplannedType.OVERDUE_TASKS -> OverdueTasksFeature(ReflogApp.getInstance())
                        UnplannedType.BOARD_LIST_COMPLETED_TASKS -> BoardCompletedTasksFeature()
                }

                // A stored integer code is turned back into a status with fromCode; when nothing
                // is stored, NoteDefaults.defaultActiveStatus() is used.
                val activeStatus: TaskStatus = listLoader.getIntValue("active_status")?.let {
                        fromCode(it)
                } ?: NoteDefaults.defaultActiveStatus()

                // A stored index goes through sortModeFromIndex; with no stored value the list
                // starts as CREATED_DESC.
                val sortMode: SortOrder = listLoader.getIntValue("sort_mode")?.let {
                        NoteSortUtils.sortModeFromIndex(it)
                } ?: SortOrder.CREATED_DESC

                // The stored settings are read before the extras are applied to the loader.
                listLoader.applyParams(params)

                // tasksMode is written before loading starts, so createNote can already choose the
                // quick-add type while the first load is still running.
                setValue {
                        it.copy(
                                tasksMode = tasksMode
                        )
                }

                loadNotes(activeStatus, sortMode)
        }

        /**
         * Commits the deletion through noteMarker, then drops the note from the items as they are
         * after the suspend call. event=true is used only by completePendingNote, so that Finish
         * is emitted only after the commit.
         */
        private fun completeNote(note: Note2, event: Boolean = false) {
                launch {
                        noteMarker.completeNote(note, NoteScreen.UNPLANNED_TASKS)
                        val notes = currentValue.items.withoutTask(note)
                        setValue {
                                it.copy(items = notes)
                        }
                        if (event) {
                                emitEffect(UnplannedEvent.Finish)
                        }
                }
        }

        /**
         * Only one deletion waits at a time: the old timer is cancelled and any earlier pending
         * note is committed right away, then the new note gets a fresh 5000 ms timer. Example:
         * delete A, then B two seconds later; A is committed immediately, B is removed from the
         * list and committed five seconds after its own deletion unless undone.
         */
        private fun scheduleUndo(note: Note2) {
                handler.removeCallbacks(clearPendingTask)
                pendingNote?.let {
                        completeNote(it)
                }
                pendingNote = note
                handler.postDelayed(clearPendingTask, 5000L)
                val notes = currentValue.items.withoutTask(note)
                setValue {
                        it.copy(items = notes)
                }
                // The message carries UndoDeleteNote for this note, which ends up in
                // cancelPendingNote if the user taps it.
                emitEffect(UiEvent.ShowMessage(
                        message = TextResources.fromResId(StringRes.task_deleted),
                        action = UnplannedAction.UndoDeleteNote(note)
                ))
        }

        private fun cancelPendingNote(note: Note2) {
                // An undo for a note that is not the pending one returns here without touching the
                // timer or the list.
                if (note.noteId != pendingNote?.noteId) return
                handler.removeCallbacks(clearPendingTask)
                // Only the pending note (matched by id) is restored, its timer cancelled and the
                // slot emptied; an older note's undo leaves the pending one to its timer.
                if (note.noteId == pendingNote?.noteId) {
                        // upsertTask puts the note back into the list that was shown, without
                        // reloading from the repository.
                        val notes = currentValue.items.upsertTask(note)
                        setValue {
                                it.copy(items = notes)
                        }
                }
                pendingNote = null
        }

        /**
         * Flushes the undo window: a pending note is committed and Finish follows that commit,
         * while with nothing pending Finish is emitted at once.
         */
        fun completePendingNote() {
                handler.removeCallbacks(clearPendingTask)
                pendingNote?.let {
                        // The slot is cleared before the commit is launched, so a second call
                        // finds nothing pending and does not commit the note twice.
                        pendingNote = null
                        completeNote(it, true)
                } ?: run {
                        emitEffect(UnplannedEvent.Finish)
                }
        }

        private fun changeSortMode(sort: SortOrder) {
                // A repeated request for the current mode changes nothing; a new mode is stored in
                // the loader as its sortId and in state, and no reload is started.
                if (currentValue.sortMode != sort) {
                        listLoader.putValue("sort_mode", sort.sortId)
                        setValue {
                                it.copy(sortMode = sort)
                        }
                }
        }

        private fun applyNoteUpdate(note: Note2, list: Project?) {
                launch {

                        // A null list means the note is taken off its board; when the use case
                        // returns null the coroutine ends and state is left unchanged.
                        val updated = if (list != null) {
                                boardUseCase.addNote(note, list.id)
                        } else {
                                boardUseCase.deleteNote(note)
                        } ?: return@launch

                        // Tells other screens about the change and asks for a timeline refresh
                        // before the local list is updated.
                        dispatchNoteDeleted(updated)
                        val notes = currentValue.items.upsertTask(updated)
                        setValue {
                                it.copy(items = notes)
                        }
                }
        }

        private fun setNoteDate(note: Note2, date: Date, time: TimeOfDay) {
                val updateDate = DueTimestamp.fromDateTime(date, time)
                // If the new date and time give the timestamp the note already has, nothing is
                // written.
                if (note.timestamp == updateDate) {
                        return
                }

                launch {
                        // A null result from moveNote ends the coroutine without notifying other
                        // screens or changing state.
                        val updated = noteFinder.moveNote(note.noteId, updateDate) ?: return@launch

                        dispatchNoteDeleted(updated)
                        val notes = currentValue.items.upsertTask(updated)
                        setValue {
                                it.copy(items = notes)
                        }
                }
        }

        private fun changeActiveStatus(activeStatus: TaskStatus) {
                // The status is stored as its integer code so that applyFilter can restore it with
                // fromCode, and it is also applied as a parameter for the next load.
                listLoader.putValue("active_status", activeStatus.toCode())
                listLoader.applyParams(mapOf("active_status" to activeStatus))
                emitEffect(UnplannedEvent.ActiveStatusChanged)
                // The list is reloaded with the new status, while the current sort mode is kept.
                loadNotes(activeStatus, currentValue.sortMode)
        }

        private fun reloadNotes() {
                loadNotes(currentValue.activeStatus, currentValue.sortMode)
        }

        /**
         * Loading runs on the IO dispatcher and the result is written on main. initialized turns
         * true only here, which is what lets resume and polling reloads through; status and sort
         * are stored with the items so that reloadNotes can reuse them.
         */
        private fun loadNotes(activeStatus: TaskStatus, sortMode: SortOrder?) {
                listLoader.applyParams(mapOf("active_status" to activeStatus))

                launch {
                        withIO {
                                val notes = listLoader.loadItems(noteRepository, emptyMap())

                                withMain {
                                        setValue {
                                                it.copy(
                                                        initialized = true,
                                                        activeStatus = activeStatus,
                                                        sortMode = sortMode,
                                                        items = notes
                                                )
                                        }
                                }
                        }
                }
        }

        private fun dispatchNoteDeleted(note: Note2) {
                NoteEvent.Deleted(NoteScreen.UNPLANNED_TASKS, note).postNoteUpdate()
                ResultBus.postUpdateTimeline()
        }

        private fun dispatchNotesUpdated(notes: List<Note2>) {
                ResultBus.postUpdateNotes()
                ResultBus.postUpdateTimeline()
        }

        private fun changeStatusById(noteId: String, newStatus: TaskStatus, isUndo: Boolean) {
                // The note is looked up in the items currently shown; an id that is not in the
                // list does nothing.
                val note = currentValue.items.firstOrNull { it.noteId == noteId } ?: return
                launch {
                        val oldStatus = note.taskStatus
                        val updated = noteMover.updateTaskStatus(note, newStatus, NoteScreen.UNPLANNED_TASKS, listLoader.key) ?: return@launch
                        val notes = currentValue.items.upsertTask(updated)
                        setValue {
                                it.copy(items = notes)
                        }
                        if (!isUndo) {
                                emitEffect(UiEvent.ShowMessage(
                                        TextResources.fromResId(updated.taskStatus.toLabelRes()),
                                        UnplannedAction.ToggleTaskStatus(noteId, oldStatus, true)
                                ))
                        }
                }
        }

        private fun reorderNotes(notes: List<ListTask>) {
                launch {
                        // The old positions are kept per id so that only notes whose order really
                        // changes are written back.
                        val before = notes.associate { it.id to it.sortOrder }

                        d { "before: ${notes.map { it.titleAlias to it.sortOrder }}" }

                        val order = notes.map { it.sortOrder }

                        // New orders are computed from the incoming sortOrder values in list
                        // order; a result whose length differs from the list would leave notes
                        // without a value, so the reorder is abandoned.
                        val newIndexes = OrderRebalancer.interpolateOrders(order)
                        if (newIndexes.size != notes.size) {
                                return@launch
                        }

                        d { "assigned orders: $newIndexes" }

                        val displayItems = notes.mapIndexed { index, listTask -> OrderRebalancer.OrderItem(listTask.id, newIndexes[index]) }
                        // reassignOrders may adjust the interpolated values again, and the final
                        // order for each id is read from its output.
                        val updatedOrders = OrderRebalancer.reassignOrders(displayItems)
                        val after = updatedOrders.associate { it.itemId to it.order }

                        d { "after: ${updatedOrders.map { it.order }}" }

                        val updates = mutableMapOf<String, Float>()
                        val updatesDebug = mutableMapOf<String, Float>()

                        for (note in notes) {
                                val beforeOrder = before[note.id]
                                val afterOrder = after[note.id]

                                d { "for note: ${note.titleAlias} -- before: $beforeOrder, after: $afterOrder" }

                                // An id missing from the reassigned output (null) is skipped.
                                // Example: a goes 1.0 to 1.0 and is left out, b goes 3.0 to 2.0
                                // and is written.
                                if (beforeOrder != afterOrder && afterOrder != null) {
                                        updates[note.id] = afterOrder
                                        updatesDebug[note.titleAlias] = afterOrder
                                }
                        }

                        // When nothing moved, nothing is written, and the reload brings the shown
                        // order back to what the repository holds.
                        if (updates.isEmpty()) {
                                d { "nothing to update. reload" }
                                reloadNotes()
                                return@launch
                        }

                        d { "to update: $updatesDebug" }

                        withIO {
                                noteRepository.updateNotePositions(updates)
                        }

                        // A reorder that was written switches the screen to MANUAL sorting, which
                        // also stores that mode in the loader, before reloading.
                        if (currentValue.sortMode != SortOrder.MANUAL) {
                                changeSortMode(SortOrder.MANUAL)
                        }

                        reloadNotes()
                }
        }

        private fun refreshNotes(action: NoteAction) {
                launch {
                        // The dispatcher returns the notes it changed; an empty result means no
                        // broadcast and no reload.
                        val affected = noteSelector.execute(action)

                        if (affected.isNotEmpty()) {
                                dispatchNotesUpdated(affected)

                                reloadNotes()
                        }
                }
        }

        private fun createNote(title: String) {
                // Input is trimmed first, so a title of only spaces counts as blank and the length
                // limit applies to the trimmed text: 500 characters pass, 501 are rejected.
                val cleanTitle = title.trim().toString()
                if (cleanTitle.isBlank()) {
                        emitEffect(UiEvent.ShowMessage(TextResources.fromResId(StringRes.quick_add_empty)))
                        return
                } else if (cleanTitle.length > 500) {
                        emitEffect(UiEvent.ShowMessage(TextResources.fromResId(StringRes.quick_add_too_long)))
                        return
                }

                // Quick add works only in the two unplanned modes; in any other mode the call
                // returns without a message.
                val type = when (currentValue.tasksMode) {
                        UnplannedType.UNPLANNED_TASKS -> ItemType.TASK
                        UnplannedType.UNPLANNED_NOTES -> ItemType.LOG
                        else -> return
                }

                // A new item of the chosen type is built with no first argument and then given the
                // cleaned title.
                val note = createTask(null, type).copy(title = cleanTitle)

                launch {
                        try {
                                // An exception at any step of this block, including the create
                                // itself, is caught below and shown as the generic error message.
                                val added = noteRepository.createNote(note, setOf())

                                logEvent(AnalyticsEvents.quickAddCreated(
                                        type = added.type,
                                        source = "unplanned-quick-add",
                                        blocksCount = 0,
                                        context = false,
                                        openAfterAdd = false,
                                        timestamp = false
                                ))

                                UserJourneyTracker.getInstance().onNoteCreated(added)

                                ResultBus.postUpdateTimeline()
                                // The Created event is tagged with this screen, and the list is
                                // reloaded right after instead of inserting the note into state.
                                NoteEvent.Created(NoteScreen.UNPLANNED_TASKS, added).postNoteUpdate()

                                reloadNotes()

                                // TASK gets the task message; LOG, the only other type that
                                // reaches here, gets the note message.
                                val event = when (type) {
                                        ItemType.TASK -> StringRes.task_added
                                        else -> StringRes.note_added
                                }

                                emitEffect(UiEvent.ShowMessage(TextResources.fromResId(event)))

                                emitEffect(UnplannedEvent.QuickAddCompleted)
                        } catch (e: Exception) {
                                emitEffect(UiEvent.ShowMessage(TextResources.fromResId(StringRes.generic_error)))
                        }
                }
        }

        suspend fun fetchNotes(): List<Project> {
                // boardRepository is called only when the cache has to load; otherwise the cached
                // board list is returned.
                return noteCache.getOrLoad {
                        boardRepository.getBoards()
                }
        }

        suspend fun fetchNoteSummaries(): Map<String, Any> {
                return fetchNotes().run {
                        // Maps each board id to its sort key; if two boards share an id, toMap
                        // keeps the later one.
                        map { it.id to it.toSortKey() }
                }.toMap()
        }

        /**
         * Returns whatever feature is current, which changes when applyFilter runs.
         */
        fun getListLoader(): NoteFeature {
                return listLoader
        }
}
