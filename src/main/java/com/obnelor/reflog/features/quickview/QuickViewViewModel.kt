/*
 * Loads one task note with its linked checklist and board into a single observable screen state,
 * and lets the quick view change the note's status or a checklist item's status. Each operation
 * launches in viewModelScope, runs repository or use-case calls on ioContext, then writes into
 * mutableState, which uiState exposes read-only. Status changes expect loadTask to have produced a
 * Loaded state already; they patch that state in place instead of reloading, and change nothing
 * when it is not Loaded.
 */
package com.obnelor.reflog.features.quickview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsEvents
import analytics.Analytics
import repository.ChecklistRepository
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.mapper.BoardListRepository as BoardRepository
import app.checklist.Checklist2 as DomainChecklist
import app.checklist.ChecklistItem2 as DomainChecklistItem
import notes.ItemStatus
import app.tasks.Note2
import com.obnelor.reflog.features.checklist.shared.ChecklistItemActions as UpdateChecklistItemUseCase
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater as NoteTaskUpdater
import com.obnelor.reflog.utils.e
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickViewViewModel(
    private val noteRepository: NoteRepository,
    private val checklistRepository: ChecklistRepository,
    private val boardRepository: BoardRepository,
    private val markTaskDoneUseCase: NoteTaskUpdater,
    private val updateChecklistItemUseCase: UpdateChecklistItemUseCase,
    private val ioContext: CoroutineContext
) : ViewModel() {

    companion object {
        private const val TAG = "quick_view"
    }

    /**
     * Starts as Loading, so observers see a loading state before loadTask is ever called.
     */
    private val mutableState = MutableStateFlow<QuickViewUiState>(QuickViewUiState.Loading)
    val uiState: StateFlow<QuickViewUiState> = mutableState.asStateFlow()

    private var loadJob: Job? = null

    fun loadTask(taskId: String) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Reset first, so reloading shows Loading rather than the previous task's content.
            mutableState.value = QuickViewUiState.Loading
            try {
                withContext(ioContext) {
                    val note = withContext(ioContext) { noteRepository.getNote(taskId) }
                    ensureActive()
                    // A missing note becomes Error; the labelled return leaves only the
                    // withContext block, so no Loaded state is written afterwards.
                    if (note == null) {
                        mutableState.value = QuickViewUiState.Error
                        return@withContext
                    }

                    // The checklist is fetched only when the note carries a checklist id, and the
                    // board only when it carries a board id; otherwise each stays null in Loaded.
                    val checklist = note.checklist?.id?.let { id ->
                        withContext(ioContext) { checklistRepository.loadChecklist(id, true) }
                    }

                    val board = note.list?.listId?.let { id ->
                        withContext(ioContext) { boardRepository.getListByIdAsync(id) }
                    }

                    ensureActive()
                    mutableState.value = QuickViewUiState.Loaded(
                        note = note,
                        checklist = checklist,
                        board = board
                    )
                }
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                // Any exception from the lookups is logged and shown as Error.
                e { "loadTask failed: $exception" }
                mutableState.value = QuickViewUiState.Error
            }
        }
    }

    fun changeNoteStatus(note: Note2, newStatus: ItemStatus) {
        // Choosing the current status does nothing and launches no work.
        if (note.taskStatus == newStatus) return
        val previousStatus = note.taskStatus

        viewModelScope.launch {
            val result = runCatching {
                withContext(ioContext) {
                    markTaskDoneUseCase.updateTaskStatus(
                        note = note,
                        status = newStatus,
                        source = NoteScreen.QUICK_VIEW,
                        sourceName = TAG
                    )
                }
            }

            // A failed update is dropped: the state stays unchanged and no analytics event is
            // sent.
            result.getOrNull()?.let { updated ->
                applyNoteUpdate(note.id, updated)
                Analytics.log(
                    AnalyticsEvents.taskStatusToggledQuickView(
                        oldStatus = previousStatus,
                        newStatus = newStatus
                    )
                )
            }
        }
    }

    fun changeChecklistItemStatus(
        item: DomainChecklistItem,
        newStatus: ItemStatus,
        noteId: String,
        checklist: DomainChecklist?
    ) {
        // The passed checklist only gates the call; the replacement below edits the checklist held
        // in the current state.
        checklist ?: return
        if (item.status == newStatus) return

        viewModelScope.launch {
            val result = runCatching {
                withContext(ioContext) {
                    updateChecklistItemUseCase.completeChecklistItem(
                        item.copy(status = newStatus),
                        noteId,
                        TAG
                    )
                }
            }

            result.getOrNull()?.let { updated ->
                applyChecklistTransform { currentChecklist ->
                    replaceChecklistItem(currentChecklist, item, updated)
                }
                Analytics.log(AnalyticsEvents.checklistItemToggledQuickView())
            }
        }
    }

    private fun applyChecklistTransform(
        transform: (DomainChecklist) -> DomainChecklist
    ) {
        // Reads the state when the update finishes, not when it was requested, so it patches
        // whatever Loaded state is current then.
        val current = mutableState.value
        if (current is QuickViewUiState.Loaded) {
            val checklist = current.checklist
            if (checklist != null) {
                mutableState.value = current.copy(checklist = transform(checklist))
            }
        }
    }

    private fun replaceChecklistItem(
        current: DomainChecklist,
        original: DomainChecklistItem,
        updated: DomainChecklistItem
    ): DomainChecklist {
        // Items are matched by id: with items a, b, c and original b, the result is a, updated, c,
        // keeping the order.
        val newItems = current.items.map { item ->
            if (item.id == original.id) updated else item
        }
        return current.copy(items = newItems)
    }

    private fun applyNoteUpdate(noteId: String, updated: Note2) {
        val current = mutableState.value
        // If a later loadTask switched to another note, the note id no longer matches and the
        // update is discarded.
        if (current is QuickViewUiState.Loaded && current.note.id == noteId) {
            mutableState.value = current.copy(note = updated)
        }
    }
}
