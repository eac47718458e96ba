/*
 * Supplies NoteViewModel to a ViewModelProvider, wiring in its collaborators on each create call.
 * Most come from getInstance accessors on repositories, preferences and the journey tracker; the
 * routing repeating-task object is built fresh per call. Nothing is cached here, so reuse is left
 * to the provider's store.
 */
package com.obnelor.reflog.features.note

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.BookmarkRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider as RepeatingTaskRepository
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.data.notification.NotificationPreferences
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRouter as RoutingRepeatingTaskRepository
import app.journey.UserJourneyTracker

class NoteViewModelFactory(): ViewModelProvider.Factory {

    /**
     * Always builds NoteViewModel, whatever modelClass asks for. The cast to T is
     * unchecked, so use this factory only for that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are positional, so their order must track NoteViewModel's constructor.
        // ReflogApp.getInstance() is read at creation time, so the application singleton must be
        // ready by then.
        return NoteViewModel(
                NoteRepository.getInstance(),
                BookmarkRepositoryImpl.getInstance(),
                BoardRepository.getInstance(),
                ChecklistRepositoryImpl.getInstance(),
                RepeatingTaskRepository.getInstance(),
                RoutingRepeatingTaskRepository(),
                ReflogApp.getInstance().getInitializers(),
                UserJourneyTracker.getInstance(),
                NotificationPreferences.getInstance(),
                TagRepositoryImpl.getInstance())
                as T
    }

}
