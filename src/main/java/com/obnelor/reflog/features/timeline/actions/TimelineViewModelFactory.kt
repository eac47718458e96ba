/*
 * Builds the timeline view model with a new TimelineDataSource and the tracker from
 * UserJourneyTracker.getInstance().
 */
package com.obnelor.reflog.features.timeline.actions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.journey.UserJourneyTracker

class TimelineViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TimelineViewModel(
                TimelineDataSource(),
                UserJourneyTracker.getInstance()) as T
    }
}
