/*
 * Builds the detail view model from shared instances: a new bookmark repository, the checklist
 * repository, the app's initializers as event logger, and the journey tracker. create ignores
 * modelClass and always returns that model cast to T.
 */
package com.obnelor.reflog.features.bookmarks.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.BookmarkRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import app.journey.UserJourneyTracker

class BookmarkDetailViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BookmarkDetailViewModel(
            BookmarkRepositoryImpl.create(),
            ChecklistRepositoryImpl.getInstance(),
            ReflogApp.getInstance().getInitializers(),
            UserJourneyTracker.getInstance()
        ) as T
    }

}
