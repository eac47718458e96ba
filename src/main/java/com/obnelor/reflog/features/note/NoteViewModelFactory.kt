package com.obnelor.reflog.features.note

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.BookmarkRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepository
import com.obnelor.reflog.data.db.repository.RepeatingTaskRepository
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.data.notification.NotificationOptionsStore
import com.obnelor.reflog.data.task.repeating.RoutingRepeatingTaskRepository
import app.journey.UserJourneyTracker

class NoteViewModelFactory(): ViewModelProvider.Factory {

    /**
     * Always builds NoteDetailsViewModel, whatever modelClass asks for. The cast to T is
     * unchecked, so use this factory only for that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val app = ReflogApp

        // Arguments are positional and must follow the constructor's order. Each call builds a new
        // RoutingRepeatingTaskRepository, while the other repositories come from their instance()
        // accessors.
        return NoteDetailsViewModel(
                NoteRepository.instance(),
                BookmarkRepositoryImpl.instance(),
                BoardRepository.instance(),
                ChecklistRepositoryImpl.instance(),
                RepeatingTaskRepository.instance(),
                RoutingRepeatingTaskRepository(),
                app.getComponent().getCheckReminder(),
                UserJourneyTracker.instance(),
                NotificationOptionsStore(app.getComponent()),
                TagRepositoryImpl.instance())
                as T
    }

}
