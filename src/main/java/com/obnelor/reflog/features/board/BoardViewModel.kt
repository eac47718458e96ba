/*
 * Holds the board screen's state: the lists keyed by id, the drafts of the selected list, progress
 * counts and whether the all-lists overview is shown. UI actions come in through handleAction,
 * which hands each one to a private method. Most of these methods launch a coroutine, call a
 * repository or use case, and then replace the state with setState(state.copy(...)). The ResultBus
 * subscriptions in init react to changes made elsewhere (tags, notes, lists, polling, resume) by
 * reloading or patching state. Changes made here are posted back with BOARD_PAGE as source so that
 * this view model skips its own echoes. loadBoard is the central loader, and while loadState is
 * active it reads from draftStore instead of the repositories.
 */
package com.obnelor.reflog.features.board

import actions.Action
import analytics.Analytics
import analytics.AnalyticsEvents
import repository.ChecklistRepository as ListRepository
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.repository.SyncBoardRepository
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.board.usecase.BoardDeleteUseCase
import com.obnelor.reflog.features.board.BoardResult as BoardListEvent
import com.obnelor.reflog.features.board.BoardDestination as ListEventSource
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase as BoardListUseCase
import com.obnelor.reflog.data.board.usecase.DuplicateBoardListUseCase
import com.obnelor.reflog.features.note.shared.NoteDateUpdater
import app.duplicate2.DuplicateBoardListOptions
import app.events.subscriptions.UiEvent
import com.obnelor.reflog.data.board.usecase.BoardOrderUseCase as BoardMoveUseCase
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.NoteUpdatedEvent
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.shared.NoteDetailsLoader as ChecklistUseCase
import com.obnelor.reflog.features.note.shared.NoteActionDispatcher as NoteActions
import com.obnelor.reflog.features.note.shared.NoteDateTimeUpdater
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater as NoteUpdater
import com.obnelor.reflog.features.note.shared.NoteAction as SharedNoteAction
import com.obnelor.reflog.features.timeline.replaceNotesIn
import com.obnelor.reflog.utils.crashOrLog
import com.obnelor.reflog.utils.findNeighbor
import com.obnelor.reflog.utils.withIO
import app.checklist.SyncMode as CopyMode
import app.events.TransientEvent
import settings.data.SettingsStore
import lists.ListProgress
import app.sorting.Project
import app.sorting.SortMode
import app.sorting.OrderRebalancer
import loading.LoadingEvent
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao
import com.obnelor.reflog.data.db.repository.purgeDeleted
import notedb.statusMessageRes
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import notes.removeTagFromNotes
import notes.updateTagInNotes
import priority.Priority
import app.mapper.BoardListRepository
import store.DraftStore
import store.LoadStateTracker
import app.data.dao.TagMapper
import app.tags.MiniTag as Tag2
import app.ui.TextResources.nullIfEmpty as nonEmptyOrNull
import app.ui.TextResources.fromText as textOf
import app.ui.fromResId as textRes
import due.DueTimestamp
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * checklistRepository is not kept as a field; it is only passed to NoteActions and captured by the
 * lazy ChecklistUseCase initializer.
 */
class BoardViewModel(
    private val boardRepository: BoardListRepository,
    private val noteRepository: NoteDao,
    private val rtaskRepository: RepeatingTaskRepository,
    checklistRepository: ListRepository,
    private val syncBoard: SyncBoardRepository,
    private val journeyLogger: SettingsStore

) : BaseViewModel<BoardState2>(BoardState2()) {

    /**
     * While isActive() is true, loadBoard and refreshBoard read from draftStore instead of the
     * repositories, and showAllLists skips its progress fetch.
     */
    private val loadState = LoadStateTracker()
    /**
     * Shared singleton, read only by loadFromDraftStore.
     */
    private val draftStore = DraftStore.getInstance()
    private val noteActions = NoteActions(noteRepository, boardRepository, checklistRepository)
    private val noteUpdater = NoteUpdater(noteRepository)
    private val boardListUseCase = BoardListUseCase(noteRepository, boardRepository)
    private val boardDeleteUseCase = BoardDeleteUseCase(boardRepository, noteRepository, rtaskRepository)
    private val boardMoveUseCase = BoardMoveUseCase(boardRepository)

    /**
     * The three lazy values form a chain: boardNoteUseCase needs checklistUseCase, which needs
     * boardStore. Since boardNoteUseCase is used only by duplicateList, the first duplication is
     * what builds all three.
     */
    private val lazyBoardStore = lazy { NoteDateUpdater(noteRepository) }
    private val boardStore by lazyBoardStore

    private val lazyChecklistUseCase = lazy {
        ChecklistUseCase(noteRepository, checklistRepository, boardListUseCase, boardStore)
    }
    private val checklistUseCase by lazyChecklistUseCase

    private val lazyNoteUseCase = lazy {
        DuplicateBoardListUseCase(boardRepository, noteRepository, checklistUseCase)
    }
    private val boardNoteUseCase by lazyNoteUseCase

    private var isRefreshing = false

    init {
        // Lists created on this screen are posted with source BOARD_PAGE by createList and are
        // already in state, so only lists created elsewhere cause a reload.
        addSubscription(ResultBus.instance.observe<BoardListEvent.ListResult>("list_created") { result ->
            when (result.source) {
                ListEventSource.BOARD_PAGE -> {}
                else -> loadBoardPage()
            }
        })

        // Tag changes patch the loaded drafts in place after TagMapper conversion; removeTag and
        // updateTag ignore them until the state is initialized.
        addSubscription(ResultBus.instance.observe<Tag>("tag_deleted") { tag ->
            removeTag(TagMapper.toTagItem(tag))
        })

        addSubscription(ResultBus.instance.observe<Tag>("tag_updated") { tag ->
            updateTag(TagMapper.toTagItem(tag))
        })

        addSubscription(ResultBus.instance.observe<Tag>("demo_tag_color_changed") { tag ->
            updateTag(TagMapper.toTagItem(tag))
        })

        // saveDraft and notifyNotesChanged publish this screen's edits with BOARD_PAGE, so those
        // are skipped here to avoid a reload after every own edit.
        addSubscription(ResultBus.instance.observe<NoteUpdatedEvent>("note_updated") { result ->
            when (result.source) {
                NoteScreen.BOARD_PAGE -> {}
                else -> reloadForNote(result.note)
            }
        })
        // Quick add, search, the unplanned list and status changes announce the older NoteEvent.
        addSubscription(ResultBus.instance.observe<NoteEvent>("note_updated") { result ->
            if (result.source != NoteScreen.BOARD_PAGE) reloadForNote(result.note)
        })

        // No list id is passed, so loadBoardPage falls back to its default,
        // journeyLogger.getAuthToken(), read at the time of the call.
        addSubscription(ResultBus.instance.observe<Boolean>("app_resumed") {
            if (state.initialized) {
                loadBoardPage()
            }
        })

        // Only the locked project ids are recomputed; lists and drafts stay as they are.
        addSubscription(ResultBus.instance.observe<Boolean>("premium_state_changed") {
            if (state.initialized) {
                refreshFilters()
            }
        })

        // Reloads the current list directly, or the overview when currentListId is null, instead
        // of using the stored last list id.
        addSubscription(ResultBus.instance.observe<Boolean>("restart_timeline") {
            if (state.initialized) {
                launch { loadBoard(state.currentListId) }
            }
        })

        // Only lists already in state can be opened; an unknown id is ignored, and openListDetails
        // also returns early if the list is already selected.
        addSubscription(ResultBus.instance.observe<String>("open_list") { listId ->
            state.lists[listId]?.let {
                openListDetails(it, "search")
            }
        })

        // The payload holds the synced ids; an empty list means nothing changed, so there is no
        // reload.
        addSubscription(ResultBus.instance.observe<List<*>>("board_list_synced") { ids ->
            if (ids.isNotEmpty()) {
                loadBoardPage()
            }
        })

        // Reloads when any tag changed, when a deleted or synced note is among the current drafts,
        // or when any list changed; each later check runs only while reload is still false.
        addSubscription(ResultBus.instance.observe<PollingResult>("polling_result") { polling ->
            var reload = polling.changedTags > 0

            if (!reload) {
                val notes = polling.notes
                if (notes != null) {
                    // Only the drafts of the displayed list are compared, so note changes in other
                    // lists do not reload the board on their own.
                    val currentIds = state.drafts.map { it.id }.toSet()
                    val changedIds = notes.deleted + notes.synced.map { it.id }

                    // Example: drafts a and b, synced c, deleted b gives the intersection {b}, so
                    // reload; with only c synced the intersection is empty and the list check
                    // decides.
                    if ((currentIds intersect changedIds).isNotEmpty()) {
                        reload = true
                    }
                }
            }

            if (!reload) {
                val lists = polling.lists
                // A non-null but empty lists payload does not count as a change.
                if (lists != null && lists.count() > 0) {
                    reload = true
                }
            }

            if (reload) {
                loadBoardPage()
            }
        })
    }

    /**
     * Archiving an already archived list does nothing. After saving, the board moves to a
     * neighbour if the archived list was selected; otherwise it stays on the current selection.
     */
    private fun archiveList(list: Project) {
        if (list.isArchived) {
            return
        }

        launch {
            saveList(list.copy(isArchived = true))
            Analytics.log(AnalyticsEvents.boardListArchived())
            loadBoard(findNeighborListId(list.id))
        }
    }

    /**
     * Delegates to LockedProjectsHelper with whatever collection the caller passes; loadBoard
     * passes all lists, archived ones included.
     */
    private fun collectFilters(lists: Collection<Project>) = LockedProjectsHelper.getLockedProjectIds(lists)

    /**
     * A title for which nonEmptyOrNull returns null is rejected before anything is saved.
     */
    private fun createList(title: String, color: String?) {
        if (nonEmptyOrNull(title) == null) {
            return
        }

        launch {
            // The draft is placed at the position boardMoveUseCase.getNextPosition() returns.
            val position = boardMoveUseCase.getNextPosition()
            val draft = BoardItemFactory.createBoardItem(title, color, position)
            val list = saveList(draft)
            // The new list becomes the selected one with no drafts and cleared progress, without a
            // reload. The list returned by saveList is used so that its id matches the stored one.
            setState(state.copy(
                lists = state.lists + (list.id to list),
                drafts = emptyList(),
                currentListId = list.id,
                currentListProgress = null,
                showAllMode = false,
                listProgress = null
            ))
            journeyLogger.setReminderSettings(list)
            journeyLogger.setWidgetSettings(list)
            Analytics.log(AnalyticsEvents.boardListCreate())
            emit(BoardEvent.ListCreated(list))
            // Posted with BOARD_PAGE so that this view model's own list_created observer skips it.
            ResultBus.instance.post("list_created", BoardListEvent.fromList(ListEventSource.BOARD_PAGE, list))
        }
    }

    /**
     * Stamps updatedAt with the current time before saving. If saveListAsync returns null, the
     * stamped copy is returned instead, so callers always get a Project back; updateList and
     * updateSortMode apply it only when its id is not empty.
     */
    private suspend fun saveList(list: Project): Project {
        return list.copy(updatedAt = ZonedDateTime.now()).let { boardRepository.saveListAsync(it) ?: it }
    }

    private fun deleteList(listId: String, alsoDeleteItems: Boolean) {
        // An id that is not in state is ignored.
        val list = state.lists[listId] ?: return

        launch {
            isRefreshing = true
            // The loading indicator is hidden again on both the failure path and the success path
            // below.
            emit(LoadingEvent.Show)

            val (deleted, message) = boardDeleteUseCase.execute(list, alsoDeleteItems)
            if (!deleted) {
                // A non-empty message from the use case is shown as text; otherwise the generic
                // list_delete_error string is used.
                val text = nonEmptyOrNull(message)?.let { textOf(it) } ?: textRes(R.string.list_delete_error)
                emit(LoadingEvent.Hide(text))
                return@launch
            }

            ResultBus.instance.post("list_deleted", BoardListEvent.fromList(ListEventSource.BOARD_PAGE, list))
            // The reload runs before ListDeleted is emitted, so the UI receives the event with
            // state already on the neighbour or the overview.
            loadBoard(findNeighborListId(list.id))
            emit(BoardEvent.ListDeleted(list))
            emit(LoadingEvent.Hide())
            Analytics.log(AnalyticsEvents.boardListDeleted())
        }
    }

    /**
     * A neighbour is picked from activeLists with findNeighbor only when the removed list is the
     * selected one. Otherwise the current selection is kept, including null for the overview. A
     * null result makes loadBoard show the overview whenever any lists remain.
     */
    private fun findNeighborListId(listToDelete: String): String? {
        return if (state.currentListId == listToDelete) {
            val list = state.activeLists.findNeighbor { it.id == listToDelete }
            list?.id
        } else {
            state.currentListId
        }
    }

    private fun duplicateList(list: Project, options: DuplicateBoardListOptions) {
        launch {
            // A null result means nothing was duplicated.
            val duplicated = boardNoteUseCase.duplicateBoardList(list.id, options)
            Analytics.log(AnalyticsEvents.boardListDuplicated())
            // A non-null duplicate becomes the selected list; on null, loadBoardPage falls back to
            // the last list id from journeyLogger.getAuthToken().
            loadBoardPage(duplicated?.id)
        }
    }

    private fun initialize(listId: String?) {
        // The full load and the background sync run only on the first Initialize or while no lists
        // are loaded; Refresh clears initialized, so the next Initialize reloads.
        if (!state.initialized || state.lists.isEmpty()) {
            syncBoard.syncInBackground()
            val showOverview = SettingsPreferences.getInstance().isBoardConfigAllPageDefault()
            launch {
                // When the overview is the default page, null is passed as last list id, so
                // without an explicit listId loadBoard shows the overview.
                loadBoardPage(listId, if (!showOverview) journeyLogger.getAuthToken() else null)
            }
        }

        // Purging deleted notes runs on every Initialize, on the IO dispatcher, independently of
        // the load above.
        launch {
            withIO { noteRepository.purgeDeleted() }
        }
    }

    private suspend fun loadNotes(listId: String): Pair<List<Note2>, ListProgress> {
        // Missing progress becomes ListProgress.EMPTY rather than null.
        val progress = boardRepository.getListProgress(listId) ?: ListProgress.EMPTY
        val notes = boardRepository.getItemsForListAsync(listId)
        // Sorts by the note's order within its list; sortedBy puts null orders first.
        return notes.sortedBy { it.list?.order } to progress
    }

    private suspend fun loadAllLists(): Map<String, Project> {
        // Keys the lists by id; if two lists share an id, toMap keeps the later one.
        return boardRepository.getActiveListModels().map { it.id to it }.toMap()
    }

    /**
     * Replaces repository loading while loadState is active. It always ends in the overview with
     * currentListId null, yet the given list's drafts and progress are still put in state.
     */
    private suspend fun loadFromDraftStore(listId: String?) {
        val lists = draftStore.lists()
        val progress = draftStore.progress()
        val allLists = lists.values
        val activeLists = allLists.filter { !it.isArchived }

        // Example: listId "x" with no entry in progress gives the drafts for "x" with EMPTY
        // progress; a null listId gives no drafts and EMPTY.
        val (notes, listProgress) = listId?.let {
            draftStore.getDraftsForList(it) to (progress[it] ?: ListProgress.EMPTY)
        } ?: (emptyList<Note2>() to ListProgress.EMPTY)

        setState(state.copy(
            initialized = true,
            lists = lists,
            drafts = notes,
            currentListId = null,
            currentListProgress = listProgress,
            showAllMode = true,
            listProgress = progress,
            lockedProjectIds = collectFilters(allLists)
        ))
        // While loadState is still active, showAllLists skips its fetch, so listProgress keeps the
        // draft store's map.
        showAllLists()
    }

    private fun moveDraft(draft: Note2, list: Project?, source: String) {
        // The target list may be null. Nothing happens when the draft is already in the target
        // list or when findSelectedList returns null.
        if (draft.list?.listId != list?.id) {
            val currentList = state.findSelectedList()
            if (currentList != null) {
                launch {
                    // The moved note is announced only when the use case returns one; the board
                    // refreshes either way.
                    boardListUseCase.moveToList(draft, currentList, list, source)?.let { notifyNotesChanged(listOf(it)) }
                    refreshBoard()
                }
                return
            }
        }
    }

    /**
     * Each note goes out with BOARD_PAGE as source, which this view model's own note_updated
     * observers ignore, and then a single timeline update follows.
     */
    private fun notifyNotesChanged(notes: List<Note2>) {
        // The timeline and the other screens take each changed note under "note_updated".
        notes.forEach { NoteUpdatedEvent.NoteEditedEvent(NoteScreen.BOARD_PAGE, it).publish() }
        ResultBus.postUpdateTimeline()
    }

    /**
     * Used where a list or a single already-published draft changed, so only the timeline is
     * poked.
     */
    private fun notifyBoardChanged() {
        ResultBus.postUpdateTimeline()
    }

    private fun handleNoteAction(action: SharedNoteAction) {
        launch {
            // An empty result means nothing changed, so no event is sent and the state is left
            // alone.
            val updated = noteActions.execute(action)
            if (updated.isEmpty()) {
                return@launch
            }

            // these actions only change the notes themselves, so they are patched into the state
            // (a status, type or date change moves the list's counts, so the others reload it)
            val inPlace = action is SharedNoteAction.UpdatePriority || action is SharedNoteAction.PinAsNotification
            notifyNotesChanged(updated)
            if (inPlace) {
                setState(state.copy(drafts = state.drafts.replaceNotesIn(updated)))
            } else {
                loadBoard(state.currentListId)
            }
        }
    }

    /**
     * With a list selected, every incoming note change refreshes the board, even for notes of
     * other lists. In the overview the change is dropped when the note has a list id and is not
     * among the drafts.
     */
    private fun reloadForNote(note: Note2) {
        if (note.list?.listId != state.currentListId && state.currentListId == null) {
            if (state.drafts.none { it.id == note.id }) {
                return
            }
        }

        refreshBoard()
    }

    private fun refreshFilters() {
        setState(state.copy(lockedProjectIds = collectFilters(state.lists.values)))
    }

    /**
     * An explicit listId wins; otherwise lastListId is used, which defaults to
     * journeyLogger.getAuthToken() evaluated at the time of the call.
     */
    private fun loadBoardPage(listId: String? = null, lastListId: String? = journeyLogger.getAuthToken()) {
        launch {
            loadBoard(listId ?: lastListId)
        }
    }

    /**
     * Reloads the lists map and the selected list's notes but, unlike loadBoard, leaves
     * showAllMode, listProgress and the widget settings untouched. It does nothing in the
     * overview.
     */
    private fun refreshBoard() {
        val listId = state.currentListId ?: return

        launch {
            if (loadState.isActive()) {
                loadFromDraftStore(listId)
                return@launch
            }

            val lists = loadAllLists()
            val (notes, progress) = loadNotes(listId)
            setState(state.copy(
                lists = lists,
                drafts = notes,
                currentListId = listId,
                currentListProgress = progress,
                lockedProjectIds = collectFilters(lists.values)
            ))
        }
    }

    /**
     * Loads all lists and the requested list's notes, then decides between showing that list and
     * the overview. initialized is set true only here and in loadFromDraftStore.
     */
    private suspend fun loadBoard(listId: String?) {
        if (loadState.isActive()) {
            loadFromDraftStore(listId)
            return
        }

        val lists = loadAllLists()
        val allLists = lists.values
        val activeLists = allLists.filter { !it.isArchived }

        // Notes and progress are loaded before deciding whether the list can be shown, so for an
        // archived or unknown id they still land in state while the overview is displayed.
        val (notes, progress) = listId?.let { loadNotes(it) } ?: (emptyList<Note2>() to ListProgress.EMPTY)

        // Widget settings follow the requested list whenever its id is in the loaded map.
        listId?.let { lists[it] }?.let { journeyLogger.setWidgetSettings(it) }

        // fall back to the overview when the requested list can't be shown
        val showAll = (listId == null && lists.isNotEmpty()) ||
                (allLists.isNotEmpty() && activeLists.isEmpty()) ||
                (listId != null && activeLists.none { it.id == listId })

        // Example: with active A and archived B, listId B gives showAll and currentListId null,
        // listId A selects A, and a null listId gives the overview. With no lists at all and a
        // null listId, showAll is false and currentListId is null.
        setState(state.copy(
            initialized = true,
            lists = lists,
            drafts = notes,
            currentListId = if (showAll) null else listId,
            currentListProgress = progress,
            showAllMode = showAll,
            lockedProjectIds = collectFilters(allLists)
        ))

        // showAllLists then fetches progress for every list in state.
        if (showAll) {
            showAllLists()
        }
    }

    private fun removeTag(tag: Tag2) {
        if (!state.initialized) {
            return
        }

        // Only the loaded drafts are patched; no reload follows.
        setState(state.copy(drafts = removeTagFromNotes(state.drafts, tag.id)))
    }

    private fun openListDetails(list: Project, source: String) {
        // Selecting the list already shown is a no-op.
        if (state.currentListId == list.id) {
            return
        }

        launch {
            // Only this list's notes are reloaded; the lists map in state is reused as it is.
            val (notes, progress) = loadNotes(list.id)
            setState(state.copy(
                drafts = notes,
                currentListId = list.id,
                currentListProgress = progress,
                showAllMode = false,
                listProgress = null
            ))
            journeyLogger.setWidgetSettings(list)
            Analytics.log(AnalyticsEvents.boardListSelected(source))
        }
    }

    private fun showAllLists() {
        // The switch to the overview is immediate; listProgress for every list in state follows
        // after the fetch, and the fetch is skipped while loadState is active.
        setState(state.copy(currentListId = null, showAllMode = true))

        launch {
            if (loadState.isActive()) {
                return@launch
            }

            // The fetched progress is applied to the state as it is after the suspending call.
            val progress = withIO { boardRepository.getListProgress(state.lists.keys.toList()) }
            val current = state
            setState(current.copy(listProgress = progress))
        }
    }

    private fun unarchiveList(list: Project) {
        // Unarchiving a list that is not archived does nothing.
        if (!list.isArchived) {
            return
        }

        launch {
            val saved = saveList(list.copy(isArchived = false))
            Analytics.log(AnalyticsEvents.boardListUnarchived())
            // Only the lists map changes; the selection and the overview flag stay as they are.
            setState(state.copy(lists = state.lists + (saved.id to saved)))
        }
    }

    /**
     * Shared by status, reminder and priority changes. It persists the note, swaps it into state
     * with withDraftUpdated, and publishes it under BOARD_PAGE so own observers skip it.
     */
    private suspend fun saveDraft(draft: Note2) {
        noteRepository.updateNote(draft)
        setState(state.withDraftUpdated(draft))
        NoteUpdatedEvent.NoteEditedEvent(NoteScreen.BOARD_PAGE, draft).publish()
        notifyBoardChanged()
    }

    private fun updateDraftStatus(draft: Note2, status: TaskStatus, source: String, isUndo: Boolean) {
        // LOG notes take no status change here.
        if (draft.type == ItemType.LOG) {
            return
        }

        launch {
            // A null result from updateTaskStatus stops before anything is saved.
            val updated = noteUpdater.updateTaskStatus(draft, status, NoteScreen.BOARD_PAGE) ?: return@launch
            saveDraft(updated)
            Analytics.log(AnalyticsEvents.boardListDraftAction(DraftActionType.MARK_AS_DONE.key, source))

            // The snackbar carries an UpdateDraftStatus back to PENDING flagged as undo, so taking
            // it does not raise a second snackbar.
            if (!isUndo) {
                emit(UiEvent.ShowSnackbar(
                    textRes(statusMessageRes(status)),
                    BoardAction.UpdateDraftStatus(updated, TaskStatus.PENDING, "snackbar", true)
                ))
            }
        }
    }

    private fun updateDraftReminderTime(draft: Note2, date: LocalDate?, time: LocalTime?, source: String) {
        // An unchanged due timestamp means there is nothing to save.
        val timestamp = DueTimestamp.of(date, time)
        if (draft.timestamp == timestamp) {
            return
        }

        launch {
            saveDraft(draft.copy(updated = ZonedDateTime.now(), timestamp = timestamp))
            Analytics.log(AnalyticsEvents.boardListDraftAction(DraftActionType.RESCHEDULE.key, source))
        }
    }

    private fun updateList(id: String, name: String, color: String?) {
        val list = state.lists[id] ?: return
        val updated = list.copy(name = name, color = color)
        // Compared with == against its own copy, so an unchanged name and colour skip the save.
        if (list == updated) {
            return
        }

        launch {
            val saved = saveList(updated)
            // A saved list with an empty id is neither put in state nor announced.
            if (saved.id.isNotEmpty()) {
                setState(state.copy(lists = state.lists + (saved.id to saved)))
                emit(BoardEvent.ListUpdated(saved))
                ResultBus.instance.post("list_updated", BoardListEvent.fromList(ListEventSource.BOARD_PAGE, saved))
                notifyBoardChanged()
            }
        }
    }

    private fun reorderLists(lists: List<Project>) {
        launch {
            // The order values are the indices as floats: [X, Y, Z] becomes X=0.0, Y=1.0, Z=2.0.
            // State is not updated here.
            boardRepository.updateListOrders(lists.mapIndexed { index, list -> OrderRebalancer.Order(list.id, index.toFloat()) })
        }
    }

    private fun reorderDrafts(drafts: List<Note2>, list: Project) {
        launch {
            // Each draft id maps to its index as a float; for a repeated id the map keeps the
            // later index.
            boardRepository.replaceListNotes(list.id, drafts.mapIndexed { index, draft -> draft.id to index.toFloat() }.toMap())
        }
    }

    private fun changePriority(draft: Note2, priority: Priority, source: String) {
        // The same priority does not trigger a save.
        if (draft.priority == priority) {
            return
        }

        launch {
            saveDraft(draft.copy(updated = ZonedDateTime.now(), priority = priority))
            Analytics.log(AnalyticsEvents.boardListDraftAction(DraftActionType.PRIORITY.key, source))
        }
    }

    private fun updateSortMode(id: String, sortMode: SortMode) {
        val list = state.lists[id] ?: return

        // Saves even when the mode is unchanged; analytics receives the mode name in lowercase.
        launch {
            val saved = saveList(list.copy(sortMode = sortMode))
            if (saved.id.isNotEmpty()) {
                setState(state.copy(lists = state.lists + (saved.id to saved)))
            }
            Analytics.log(AnalyticsEvents.boardListSorted(sortMode.name.lowercase()))
        }
    }

    private fun updateTag(tag: Tag2) {
        if (!state.initialized) {
            return
        }

        setState(state.copy(drafts = updateTagInNotes(state.drafts, tag)))
    }

    override fun handleAction(action: Action) {
        when (action) {
            is BoardAction.Refresh -> {
                // Only marks the state as uninitialized; the next Initialize then does the full
                // load.
                setState(state.copy(initialized = false))
            }

            is BoardAction.Initialize -> {
                initialize(action.listId)
            }

            is BoardAction.CreateList -> {
                createList(action.name, action.color)
            }

            is BoardAction.SelectList -> {
                openListDetails(action.list, action.source)
            }

            is BoardAction.DeleteList -> {
                deleteList(action.id, action.deleteItems)
            }

            is BoardAction.UpdateList -> {
                updateList(action.id, action.name, action.color)
            }

            is BoardAction.ArchiveList -> {
                archiveList(action.list)
            }

            is BoardAction.UnarchiveList -> {
                unarchiveList(action.list)
            }

            is BoardAction.DuplicateList -> {
                duplicateList(action.list, action.options)
            }

            is BoardAction.UpdateSortMode -> {
                updateSortMode(action.id, action.mode)
            }

            is BoardAction.UpdateListOrder -> {
                reorderLists(action.lists)
            }

            is BoardAction.UpdateDraftOrder -> {
                // The new order must cover every loaded draft; on a size mismatch crashOrLog
                // reports it and the reorder is dropped.
                if (action.drafts.size != state.drafts.size) {
                    crashOrLog {
                        "drafts size mismatch - action - ${action.drafts.size}, state - ${state.drafts.size}"
                    }
                    return
                }

                // When findSelectedList returns null, the reorder is ignored.
                val list = state.findSelectedList()
                if (list != null) {
                    reorderDrafts(action.drafts, list)
                }
            }

            is BoardAction.MoveDraft -> {
                moveDraft(action.draft, action.list, action.source)
            }

            is BoardAction.UpdatePriority -> {
                changePriority(action.draft, action.priority, action.source)
            }

            is BoardAction.UpdateDraftStatus -> {
                updateDraftStatus(action.draft, action.status, action.source, action.isUndo)
            }

            is BoardAction.UpdateTime -> {
                updateDraftReminderTime(action.draft, action.date, action.time, action.source)
            }

            is BoardAction.SetShowAll -> {
                // Nothing happens when the overview is already shown; analytics records only
                // switches made by the user.
                if (!state.showAllMode) {
                    if (action.userAction) {
                        Analytics.log(AnalyticsEvents.boardAllListsSelected())
                    }
                    showAllLists()
                }
            }

            is BoardAction.ShowCreateListDialog -> {
                emit(BoardEvent.ShowCreateListDialog)
            }

            is BoardAction.ShowListsDialog -> {
                emit(BoardEvent.ShowListsDialog)
            }

            is SharedNoteAction -> {
                // Shared note actions are executed by NoteActions and then either patched into
                // state or followed by a reload.
                handleNoteAction(action)
            }
        }
    }
}
