/*
 * Creates BoardViewModel with its collaborators taken from singletons: four repositories, the
 * network sync board and the journey tracker, passed in the constructor's parameter order.
 */
package com.obnelor.reflog.features.board

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.core.networking.repository.NetworkSyncBoard
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider
import app.journey.UserJourneyTracker

internal class BoardViewModelFactory: ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // modelClass is not checked, so every call returns a BoardViewModel cast unchecked to T;
        // the fourth argument is ChecklistRepositoryImpl under its NoteRepositoryProvider alias.
        return BoardViewModel(
                BoardListRepositoryProvider.getInstance(),
                NoteRepositoryImpl.getInstance(),
                TaskRepositoryProvider.getInstance(),
                NoteRepositoryProvider.getInstance(),
                NetworkSyncBoard.instance,
                UserJourneyTracker.getInstance()
        ) as T
    }
}
