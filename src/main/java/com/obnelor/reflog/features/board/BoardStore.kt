/*
 * Holds the board screen's state and changes it in response to user actions and to ResultBus
 * events. The state covers the map of lists, the drafts and metadata of the open list, and whether
 * the all-lists overview is shown. handleIntent sends each action to a private handler, and most
 * handlers launch a coroutine that writes through a repository or use case, replaces state with
 * setState, then emits events or publishes results. loadBoard is the main read path: it loads the
 * lists and the requested list's drafts and decides between showing one list and the overview.
 * Whenever sessionState is active, every load reads from the shared ScreenshotStore instead of the
 * repositories and ends on the overview.
 */
package com.obnelor.reflog.features.board

import actions.Action
import analytics.Analytics
import analytics.AnalyticsEvents
import app.mapper.BoardListRepository as BoardRepository
import app.sorting.BoardDetails
import boardmodel.ListMetadata
import app.sorting.SortMode
import repository.ChecklistRepository as ChecklistRepository2
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.base.autoDispose
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.repository.SyncRepository2
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import com.obnelor.reflog.data.board.usecase.BoardOrderUseCase
import com.obnelor.reflog.data.board.usecase.DelegatingDeleteBoardListUseCase
import com.obnelor.reflog.data.board.usecase.DuplicateBoardListUseCase
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.shared.NoteAction
import com.obnelor.reflog.features.note.shared.NoteActionDispatcher
import com.obnelor.reflog.features.note.shared.NoteDateUpdater
import com.obnelor.reflog.features.note.shared.NoteDetailsLoader
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater
import com.obnelor.reflog.features.timeline.replaceUpdated
import com.obnelor.reflog.utils.crashOrLog
import com.obnelor.reflog.utils.findNeighbor
import com.obnelor.reflog.utils.withIO
import app.duplicate2.DuplicateBoardListOptions
import events.SnackbarEvent
import app.journey.UserJourneyTracker
import app.notes.query.NoteDao2
import notedata.statusChangedMessage
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import notemodel.removeTag
import notemodel.replaceTag
import priority.Priority
import progress.ProgressEvent
import due.DueTimestamp
import screenshot.ScreenshotState
import screenshot.ScreenshotStore
import tagmapping.toTagItem
import tags.TagItem
import text.nonBlankOrNull
import text.plainText
import text.resourceText

/**
 * Starts from an empty BoardState. checklistRepository is not kept as a field; it is only handed
 * to the note helpers built below.
 */
class BoardStore(
    private val boardRepository: BoardRepository,
    private val noteRepository: NoteDao2,
    private val rtaskRepository: RepeatingTaskRepository,
    checklistRepository: ChecklistRepository2,
    private val syncBoard: SyncRepository2,
    private val journeyLogger: UserJourneyTracker
) : ValueViewModel<BoardState>(BoardState()) {

    private var listDeleteInProgress = false
    /**
     * Checked at the start of each load. While it is active, board data comes from draftCache and
     * the overview is forced.
     */
    private val sessionState = ScreenshotState()
    /**
     * Supplies the lists, metadata and drafts used by loadScreenshotBoard.
     */
    private val draftCache = ScreenshotStore.instance()
    /**
     * These helpers are built eagerly from the injected repositories. Only deleteListUseCase also
     * receives rtaskRepository.
     */
    private val noteInteractor = NoteActionDispatcher(noteRepository, boardRepository, checklistRepository)
    private val noteUseCase = TaskStatusUpdater(noteRepository)
    private val moveNoteUseCase = BoardNoteUseCase(noteRepository, boardRepository)
    private val deleteListUseCase = DelegatingDeleteBoardListUseCase(boardRepository, noteRepository, rtaskRepository)
    private val positionUseCase = BoardOrderUseCase(boardRepository)

    /**
     * Built on first access, which comes through checklistUseCase.
     */
    private val noteDateUpdater by lazy { NoteDateUpdater(noteRepository) }

    private val checklistUseCase by lazy {
        NoteDetailsLoader(noteRepository, checklistRepository, moveNoteUseCase, noteDateUpdater)
    }

    /**
     * The first access builds the whole lazy chain, including checklistUseCase and, through it,
     * noteDateUpdater; only duplicateList touches it.
     */
    private val duplicateUseCase by lazy {
        DuplicateBoardListUseCase(boardRepository, noteRepository, checklistUseCase)
    }

    /**
     * Each subscription listens on a string key and is released with the store through
     * autoDispose. Handlers read state when the value arrives, and several of them return early
     * until initialized is true.
     */
    init {
        autoDispose(ResultBus.instance().subscribe<BoardResult.ListResult>("list_created") { result ->
            onListCreated(result)
        })
        autoDispose(ResultBus.instance().subscribe<Tag>("tag_deleted") { tag -> onTagDeleted(tag) })
        autoDispose(ResultBus.instance().subscribe<Tag>("tag_updated") { tag -> onTagUpdated(tag) })
        autoDispose(ResultBus.instance().subscribe<Tag>("demo_tag_color_changed") { tag ->
            onDemoTagColorChanged(tag)
        })
        autoDispose(ResultBus.instance().subscribe<NoteEvent>("note_updated") { e -> onNoteUpdated(e) })
        autoDispose(ResultBus.instance().subscribe<Boolean>("app_resumed") { resumed -> onAppResumed(resumed) })
        autoDispose(ResultBus.instance().subscribe<Boolean>("premium_state_changed") { state ->
            onPremiumStateChanged(state)
        })
        autoDispose(ResultBus.instance().subscribe<Boolean>("restart_timeline") { restart ->
            onRestartTimeline(restart)
        })
        autoDispose(ResultBus.instance().subscribe<String>("open_list") { listId -> onOpenList(listId) })
        autoDispose(ResultBus.instance().subscribe<List<String>>("board_list_synced") { ids ->
            onBoardListsSynced(ids)
        })
        autoDispose(ResultBus.instance().subscribe<PollingResult>("polling_result") { onPollingResult(it) })
    }

    private fun onListCreated(result: BoardResult.ListResult) {
        // createList has already put its list into state and publishes this same key with
        // BOARD_PAGE as the source, so skipping that case avoids a second load.
        if (result.source != BoardListSource.BOARD_PAGE) {
            reloadBoard()
        }
    }

    private fun onTagDeleted(tag: Tag) {
        removeTagFromDrafts(tag.toTagItem())
    }

    private fun onTagUpdated(tag: Tag) {
        updateTagInDrafts(tag.toTagItem())
    }

    private fun onDemoTagColorChanged(tag: Tag) {
        updateTagInDrafts(tag.toTagItem())
    }

    private fun onNoteUpdated(e: NoteEvent) {
        // updateDraft has already changed state for edits made on this page, so only edits from
        // other screens lead to a reload.
        if (e.source != NoteScreen.BOARD_PAGE) {
            onNoteUpdatedOutside(e.note)
        }
    }

    private fun onAppResumed(resumed: Boolean) {
        if (state.initialized) {
            reloadBoard()
        }
    }

    /**
     * The parameter shadows the store's state property, so this.state is needed to reach the
     * store.
     */
    private fun onPremiumStateChanged(state: Boolean) {
        if (this.state.initialized) {
            refreshListKeys()
        }
    }

    private fun onRestartTimeline(restart: Boolean) {
        if (state.initialized) {
            // Unlike reloadBoard, the current id is passed with no last-opened fallback, so while
            // the overview is open (id null) the board stays on the overview.
            launch { loadBoard(state.currentListId) }
        }
    }

    private fun onOpenList(listId: String) {
        // Ids not in the loaded lists are ignored. selectList then skips the load if this list is
        // already open.
        val list = state.lists[listId] ?: return
        selectList(list, "search")
    }

    private fun onBoardListsSynced(ids: List<String>) {
        if (ids.isNotEmpty()) {
            reloadBoard()
        }
    }

    /**
     * Reloads when anything relevant changed, checked in order: any changed tag; then any deleted
     * or synced note id among the drafts in state; then any list change. Example: drafts a and b,
     * notes.deleted [c] and synced ids [b] intersect in {b}, so the board reloads.
     */
    private fun onPollingResult(result: PollingResult) {
        var changed = result.changedTags > 0
        if (!changed) {
            val notes = result.notes
            if (notes != null) {
                val shownIds = state.drafts.map { it.id }.toSet()
                if (shownIds.intersect(notes.deleted + notes.synced.map { it.id }).isNotEmpty()) {
                    changed = true
                }
            }
        }
        if (!changed) {
            val lists = result.lists
            if (lists != null) {
                changed = lists.count() > 0
            }
        }
        if (changed) {
            reloadBoard()
        }
    }

    override fun handleIntent(action: Action) {
        when (action) {
            is BoardAction.Reset -> setState(state.copy(initialized = false))
            is BoardAction.Initialize -> initialize(action.listId)
            is BoardAction.CreateList -> createList(action.name, action.color)
            is BoardAction.SelectList -> selectList(action.list, action.source)
            is BoardAction.DeleteList -> deleteList(action.listId, action.deleteItems)
            is BoardAction.UpdateList -> updateList(action.id, action.name, action.color)
            is BoardAction.ArchiveList -> archiveList(action.list)
            is BoardAction.UnarchiveList -> unarchiveList(action.list)
            is BoardAction.DuplicateList -> duplicateList(action.list, action.options)
            is BoardAction.UpdateSortMode -> updateSortMode(action.id, action.mode)
            is BoardAction.UpdateListOrder -> updateListOrder(action.lists)
            is BoardAction.UpdateDraftOrder -> {
                // Only the counts are compared. Sending 4 drafts while 5 are visible is reported
                // through crashOrLog, and nothing is saved.
                if (action.drafts.size != state.visibleDrafts.size) {
                    crashOrLog {
                        "drafts size mismatch - action - " + action.drafts.size + ", state - " +
                            state.visibleDrafts.size
                    }
                    return
                }
                // When currentList() returns null, the new order is dropped.
                state.currentList()?.let { updateDraftOrder(action.drafts, it) }
            }
            is BoardAction.MoveDraft -> moveDraft(action.draft, action.list, action.source)
            is BoardAction.UpdatePriority -> updateDraftPriority(action.draft, action.priority, action.source)
            is BoardAction.UpdateDraftStatus -> updateDraftStatus(
                action.draft,
                action.status,
                action.source,
                action.isUndo
            )
            is BoardAction.UpdateTime -> updateDraftTime(action.draft, action.date, action.time, action.source)
            is BoardAction.SetShowAll -> if (!state.showAll) {
                // Only switches made by the user are logged. The whole action does nothing while
                // the overview is already shown.
                if (action.userAction) {
                    Analytics.log(AnalyticsEvents.allListsOpened())
                }
                showAllLists()
            }
            is BoardAction.ExitSelection -> emit(BoardEvent.Dismissed)
            is BoardAction.SelectAll -> emit(BoardEvent.Cleared)
            is NoteAction -> handleNoteAction(action)
        }
    }

    private fun initialize(listId: String?) {
        // A full load runs on first open, or when no lists were loaded. When openDefaultBoardList
        // is set, null replaces the last-opened fallback, so without an explicit listId loadBoard
        // gets null and shows the overview.
        if (!state.initialized || state.lists.isEmpty()) {
            syncBoard.sync()
            val openDefault = SettingsPreferences.getInstance().openDefaultBoardList
            launch {
                reloadBoard(listId, if (!openDefault) journeyLogger.lastOpenedListId() else null)
            }
        }
        // Runs on every Initialize, even when the board is already loaded.
        launch {
            withIO { noteRepository.prepareBoardNotes() }
        }
    }

    // Loads the given list, falling back to the last opened one
    private fun reloadBoard(
        listId: String? = null,
        fallbackListId: String? = journeyLogger.lastOpenedListId()
    ) {
        // The default fallback is evaluated on each call, so the last opened id is read fresh. An
        // explicit null, as passed by initialize, disables the fallback.
        launch { loadBoard(listId ?: fallbackListId) }
    }

    private suspend fun loadBoard(listId: String?) {
        if (sessionState.isActive()) {
            loadScreenshotBoard(listId)
            return
        }
        val lists = loadLists()
        val allLists = lists.values
        val activeLists = allLists.filter { !it.archived }
        // Without a list id, no drafts are loaded and the metadata is empty.
        val (drafts, metadata) = listId?.let { loadDrafts(it) } ?: (emptyList<Note2>() to ListMetadata.empty())
        if (listId != null) {
            // The list is recorded as opened even when it is archived and the overview is shown
            // instead.
            lists[listId]?.let { journeyLogger.onListOpened(it) }
        }
        // Falls back to the overview of all lists when the requested list can't be shown
        val showAll = !((listId != null || lists.isEmpty()) &&
            (allLists.isEmpty() || activeLists.isNotEmpty()) &&
            (listId == null || activeLists.any { it.id == listId }))
        // showAll is false only when three things all hold: a list is requested or none exist;
        // there are no lists or some are active; and the requested list, if any, is active.
        // Examples: a null id with 3 lists gives the overview; the id of an archived list gives
        // the overview; no lists and a null id give the single-list view with no current list.
        setState(
            state.copy(
                initialized = true,
                lists = lists,
                drafts = drafts,
                currentListId = if (showAll) null else listId,
                metadata = metadata,
                showAll = showAll,
                listKeys = listKeys(allLists)
            )
        )
        // showAllLists sets the overview again and then fetches metadata for every list in the
        // state just set.
        if (showAll) {
            showAllLists()
        }
    }

    /**
     * Always ends on the overview with currentListId null, even when listId is given. The drafts
     * and metadata for that id still go into state, and allMetadata comes straight from the cache.
     */
    private suspend fun loadScreenshotBoard(listId: String?) {
        val lists = draftCache.lists()
        val allMetadata = draftCache.metadata()
        val allLists = lists.values
        val activeLists = allLists.filter { !it.archived }
        val (drafts, metadata) = listId?.let {
            draftCache.getDraftsForList(it) to (allMetadata[it] ?: ListMetadata.empty())
        } ?: (emptyList<Note2>() to ListMetadata.empty())
        setState(
            state.copy(
                initialized = true,
                lists = lists,
                drafts = drafts,
                currentListId = null,
                metadata = metadata,
                showAll = true,
                allMetadata = allMetadata,
                listKeys = listKeys(allLists)
            )
        )
        // showAllLists skips its metadata fetch while the session is active, so the cached
        // allMetadata set above is kept.
        showAllLists()
    }

    private suspend fun loadLists(): Map<String, BoardDetails> {
        // Keyed by list id. If two lists share an id, toMap keeps the later one.
        return boardRepository.loadLists().map { it.id to it }.toMap()
    }

    private suspend fun loadDrafts(listId: String): Pair<List<Note2>, ListMetadata> {
        val metadata = boardRepository.loadListMetadata(listId) ?: ListMetadata.empty()
        // Drafts with no listRef give a null key, and sortedBy places null keys first.
        return boardRepository.loadDrafts(listId).sortedBy { it.listRef?.order } to metadata
    }

    /**
     * Does nothing while no list is open. Unlike loadBoard, it keeps showAll and allMetadata as
     * they are and does not record an opened list.
     */
    private fun reloadCurrentList() {
        val listId = state.currentListId ?: return
        launch {
            if (sessionState.isActive()) {
                loadScreenshotBoard(listId)
                return@launch
            }
            val lists = loadLists()
            val (drafts, metadata) = loadDrafts(listId)
            setState(
                state.copy(
                    lists = lists,
                    drafts = drafts,
                    currentListId = listId,
                    metadata = metadata,
                    listKeys = listKeys(lists.values)
                )
            )
        }
    }

    private fun showAllLists() {
        // The overview is shown at once. Metadata for every list arrives later through a second
        // setState.
        setState(state.copy(currentListId = null, showAll = true))
        launch {
            if (sessionState.isActive()) {
                return@launch
            }
            // Reads state.lists when the coroutine runs, so it covers lists set just before by
            // loadBoard.
            setState(state.copy(allMetadata = boardRepository.loadMetadataFor(state.lists.keys.toList())))
        }
    }

    private fun listKeys(lists: Collection<BoardDetails>): Set<String> {
        return BoardListKeys.from(lists)
    }

    private fun refreshListKeys() {
        setState(state.copy(listKeys = listKeys(state.lists.values)))
    }

    private fun selectList(list: BoardDetails, source: String) {
        // Choosing the list that is already open is a no-op.
        if (state.currentListId == list.id) {
            return
        }
        launch {
            val (drafts, metadata) = loadDrafts(list.id)
            // allMetadata is dropped when leaving the overview; showAllLists fetches it again.
            setState(
                state.copy(
                    drafts = drafts,
                    currentListId = list.id,
                    metadata = metadata,
                    showAll = false,
                    allMetadata = null
                )
            )
            journeyLogger.onListOpened(list)
            Analytics.log(AnalyticsEvents.listOpened(source))
        }
    }

    private fun createList(name: String, color: String?) {
        // Names that nonBlankOrNull rejects are ignored.
        if (nonBlankOrNull(name) == null) {
            return
        }
        // The new list takes the next position, is saved, and is opened with no drafts. The stored
        // board is not reloaded.
        launch {
            val position = positionUseCase.nextPosition()
            val list = NewBoardList.create(name, color, position)
            val saved = saveList(list)
            setState(
                state.copy(
                    lists = state.lists + (saved.id to saved),
                    drafts = emptyList(),
                    currentListId = saved.id,
                    showAll = false,
                    allMetadata = null
                )
            )
            journeyLogger.onListCreated(saved)
            journeyLogger.onListOpened(saved)
            Analytics.log(AnalyticsEvents.listCreated())
            emit(BoardEvent.ListCreated(saved))
            // BOARD_PAGE as the source makes this store's own onListCreated skip its reload.
            ResultBus.instance().publish("list_created", BoardResult.of(BoardListSource.BOARD_PAGE, list))
        }
    }

    private suspend fun saveList(list: BoardDetails): BoardDetails {
        // Every list write goes through here, so updatedAt is replaced by xk.t_2.H() on each save.
        // Callers work with the returned copy.
        return boardRepository.save(list.copy(updatedAt = xk.t_2.H()))
    }

    private fun deleteList(listId: String, deleteItems: Boolean) {
        // Unknown ids are ignored.
        val list = state.lists[listId] ?: return
        launch {
            listDeleteInProgress = true
            // The progress indicator stays up until the use case returns. On failure it is hidden
            // with the use case's error text, or with a generic message when that text is null or
            // blank.
            emit(ProgressEvent.Show)
            val (deleted, error) = deleteListUseCase.delete(list, deleteItems)
            if (!deleted) {
                val message = nonBlankOrNull(error)?.let { plainText(it) }
                    ?: resourceText(StringIds.deleteListError)
                emit(ProgressEvent.Hide(message))
                return@launch
            }
            ResultBus.instance().publish("list_deleted", BoardResult.of(BoardListSource.BOARD_PAGE, list))
            // The reload opens a neighbour of the deleted list if that list was open, otherwise it
            // keeps the current list. The deleted event and the hidden progress indicator follow
            // the reload.
            loadBoard(listIdAfterRemoving(list.id))
            emit(BoardEvent.ListDeleted(list))
            emit(ProgressEvent.Hide())
            Analytics.log(AnalyticsEvents.listDeleted())
        }
    }

    // The list to show once the given list is no longer available
    private fun listIdAfterRemoving(listId: String): String? {
        if (state.currentListId == listId) {
            // Takes whatever findNeighbor returns for the removed list in sortedLists. A null
            // result makes loadBoard show the overview.
            return state.sortedLists.findNeighbor { it.id == listId }?.id
        }
        return state.currentListId
    }

    private fun updateList(id: String, name: String?, color: String?) {
        val list = state.lists[id] ?: return
        // Title and color are replaced even when null. A copy equal to the original skips the save
        // entirely.
        val updated = list.copy(title = name, color = color)
        if (list == updated) {
            return
        }
        launch {
            val saved = saveList(updated)
            // State and listeners are updated only when the returned list has a non-empty id.
            if (saved.id.isNotEmpty()) {
                setState(state.copy(lists = state.lists + (saved.id to saved)))
                emit(BoardEvent.ListUpdated(saved))
                ResultBus.instance().publish("list_updated", BoardResult.of(BoardListSource.BOARD_PAGE, saved))
                notifyDataChanged()
            }
        }
    }

    private fun archiveList(list: BoardDetails) {
        if (list.archived) {
            return
        }
        // After the save the whole board reloads, and listIdAfterRemoving still sees the old
        // state.lists here. If the archived list was open, its neighbour is opened.
        launch {
            saveList(list.copy(archived = true))
            Analytics.log(AnalyticsEvents.listArchived())
            loadBoard(listIdAfterRemoving(list.id))
        }
    }

    private fun unarchiveList(list: BoardDetails) {
        if (!list.archived) {
            return
        }
        // Only this list's entry in the map is replaced; the open list and the overview are left
        // as they are.
        launch {
            val saved = saveList(list.copy(archived = false))
            Analytics.log(AnalyticsEvents.listUnarchived())
            setState(state.copy(lists = state.lists + (saved.id to saved)))
        }
    }

    private fun duplicateList(list: BoardDetails, options: DuplicateBoardListOptions) {
        launch {
            val duplicated = duplicateUseCase.duplicate(list.id, options)
            Analytics.log(AnalyticsEvents.listDuplicated())
            // Opens the copy when the use case returns one. On null, reloadBoard falls back to the
            // last opened list.
            reloadBoard(duplicated?.id)
        }
    }

    private fun updateSortMode(listId: String, mode: SortMode) {
        val list = state.lists[listId] ?: return
        launch {
            val saved = saveList(list.copy(sortMode = mode))
            if (saved.id.isNotEmpty()) {
                setState(state.copy(lists = state.lists + (saved.id to saved)))
            }
            // Logged even when the saved id is empty and state was not updated.
            Analytics.log(AnalyticsEvents.listSortChanged(mode.key))
        }
    }

    private fun updateListOrder(lists: List<BoardDetails>) {
        launch {
            // Lists are saved one at a time, in the given order. The saved copies then overwrite
            // the entries with the same ids.
            val saved = lists.map { saveList(it) }
            setState(state.copy(lists = state.lists + saved.map { it.id to it }))
        }
    }

    private fun updateDraftOrder(drafts: List<Note2>, list: BoardDetails) {
        launch {
            // State takes the caller's list as given once the repository write returns.
            noteRepository.updateBoardOrder(list.id, drafts)
            setState(state.copy(drafts = drafts))
        }
    }

    private fun moveDraft(draft: Note2, list: BoardDetails?, source: String?) {
        // Nothing happens when the draft is already in the target list or when no list is open. A
        // null target list is passed to the use case unchanged.
        if (draft.listRef?.listId != list?.id) {
            val currentList = state.currentList()
            if (currentList != null) {
                launch {
                    moveNoteUseCase.move(draft, list)
                    // After the move, the open list is reloaded from the repository.
                    reloadCurrentList()
                }
                return
            }
        }
    }

    /**
     * Shared by status, time and priority changes: it writes the note, swaps it into state, then
     * announces it with BOARD_PAGE as the source, so onNoteUpdated here skips a reload.
     */
    private suspend fun updateDraft(draft: Note2) {
        noteRepository.updateNote(draft)
        setState(state.withDraft(draft))
        NoteEvent.Updated(NoteScreen.BOARD_PAGE, draft).publish()
        notifyDataChanged()
    }

    private fun updateDraftStatus(draft: Note2, status: TaskStatus, source: String, isUndo: Boolean) {
        // Items of type LOG are left untouched.
        if (draft.type == ItemType.LOG) {
            return
        }
        launch {
            // A null result from updateStatus ends the call with no state change and no event.
            val updated = noteUseCase.updateStatus(draft, status, NoteScreen.BOARD_PAGE) ?: return@launch
            updateDraft(updated)
            Analytics.log(AnalyticsEvents.boardItemChanged(DraftChangeType.MARK_AS_DONE.key, source))
            // The snackbar's action sets the draft back to PENDING with isUndo true, so running it
            // shows no second snackbar.
            if (!isUndo) {
                emit(
                    SnackbarEvent.WithAction(
                        resourceText(statusChangedMessage(status)),
                        BoardAction.UpdateDraftStatus(updated, TaskStatus.PENDING, "snackbar", true)
                    )
                )
            }
        }
    }

    private fun updateDraftTime(draft: Note2, date: xk.f_2, time: xk.h_2, source: String) {
        // Date and time are combined once. An equal timestamp means no write.
        val timestamp = DueTimestamp.of(date, time)
        if (draft.dueTimestamp == timestamp) {
            return
        }
        launch {
            updateDraft(draft.copy(updatedAt = xk.t_2.H(), dueTimestamp = timestamp))
            Analytics.log(AnalyticsEvents.boardItemChanged(DraftChangeType.RESCHEDULE.key, source))
        }
    }

    private fun updateDraftPriority(draft: Note2, priority: Priority, source: String) {
        // An unchanged priority means no write and no analytics event.
        if (draft.priority == priority) {
            return
        }
        launch {
            updateDraft(draft.copy(updatedAt = xk.t_2.H(), priority = priority))
            Analytics.log(AnalyticsEvents.boardItemChanged(DraftChangeType.PRIORITY.key, source))
        }
    }

    private fun onNoteUpdatedOutside(draft: Note2) {
        // While no list is open, only reload for drafts that are currently shown
        if (draft.listRef?.listId != state.currentListId && state.currentListId == null) {
            if (state.drafts.none { it.id == draft.id }) {
                return
            }
        }
        // Every other case reloads the open list. For example, with list A open, an edit to a
        // draft in list B still reloads A. reloadCurrentList itself returns when no list is open.
        reloadCurrentList()
    }

    private fun removeTagFromDrafts(tag: TagItem) {
        // Tag edits are applied to the drafts in memory without a reload. Before initialization
        // they are dropped.
        if (!state.initialized) {
            return
        }
        setState(state.copy(drafts = state.drafts.removeTag(tag.id)))
    }

    private fun updateTagInDrafts(tag: TagItem) {
        if (!state.initialized) {
            return
        }
        setState(state.copy(drafts = state.drafts.replaceTag(tag)))
    }

    private fun handleNoteAction(action: NoteAction) {
        launch {
            val updated = noteInteractor.execute(action)
            // An empty result from the dispatcher means nothing changed, so there is no
            // notification and no state change.
            if (updated.isEmpty()) {
                return@launch
            }
            // These actions only change the drafts themselves, so the shown list is patched in place
            val updateInPlace = action is NoteAction.UpdateChecklist || action is NoteAction.UpdateTags
            notifyNotesChanged(updated)
            if (updateInPlace) {
                setState(state.copy(drafts = replaceUpdated(state.drafts, updated)))
            } else {
                // Other actions reload the board for the current id with no fallback, which shows
                // the overview when no list is open.
                loadBoard(state.currentListId)
            }
        }
    }

    private fun notifyNotesChanged(notes: List<Note2>) {
        // Sends notes-changed before the general data-changed signal.
        ResultBus.notifyNotesChanged()
        ResultBus.notifyDataChanged()
    }

    private fun notifyDataChanged() {
        ResultBus.notifyDataChanged()
    }
}
