/*
 * Builds TagDetailViewModel for a ViewModelProvider. It passes in the shared tag repository, the
 * result of ReflogApp's getInitializers as the event logger, and the shared journey tracker, then
 * casts the view model to the requested type.
 */
package com.obnelor.reflog.features.tags.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import app.journey.UserJourneyTracker

class TagDetailViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return TagDetailViewModel(
            TagRepositoryImpl.getInstance(),
            ReflogApp.getInstance().getInitializers(),
            UserJourneyTracker.getInstance()
        ) as T
    }
}
