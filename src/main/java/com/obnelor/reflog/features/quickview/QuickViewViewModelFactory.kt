/*
 * Builds a QuickViewViewModel for ViewModelProvider. It takes the note, checklist and board
 * repositories from their getInstance calls, wraps them in two use-case objects, and passes
 * everything in with Dispatchers.Default as ioContext.
 */
package com.obnelor.reflog.features.quickview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.data.db.repository.BoardRepository as BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.features.checklist.shared.ChecklistItemActions
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater
import kotlinx.coroutines.Dispatchers

class QuickViewViewModelFactory: ViewModelProvider.Factory {
    /**
     * modelClass is never read, so every request returns a QuickViewViewModel cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val noteRepository = NoteRepositoryImpl.getInstance()
        val checklistRepository = ChecklistRepositoryImpl.getInstance()
        val markTaskDoneUseCase = TaskStatusUpdater(noteRepository)
        // The same noteRepository instance is shared by both use cases and the view model.
        val updateChecklistItemUseCase = ChecklistItemActions(checklistRepository, noteRepository)
        val boardRepository = BoardListRepositoryProvider.getInstance()

        @Suppress("UNCHECKED_CAST")
        return QuickViewViewModel(
                noteRepository,
                checklistRepository,
                boardRepository,
                markTaskDoneUseCase,
                updateChecklistItemUseCase,
                ioContext = Dispatchers.Default) as T
    }
}
