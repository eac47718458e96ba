/*
 * Builds a NoteUnplannedViewModel from the shared note, board and checklist repository instances.
 */
package com.obnelor.reflog.features.note.unplanned

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository

class UnplannedViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked: a NoteUnplannedViewModel is returned whatever modelClass asks
        // for, so this factory must only be used for that type.
        return NoteUnplannedViewModel(
                NoteRepository.getInstance(),
                BoardRepository.getInstance(),
                ChecklistRepositoryImpl.getInstance()
        ) as T
    }
}
