package com.obnelor.reflog.features.timeline.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryProvider
import com.obnelor.reflog.features.timeline.repository.TimelineRepository2
import com.obnelor.reflog.features.timeline.utils.DiffCalculatorImpl
import com.obnelor.reflog.features.timeline.utils.PagedTimelineLoader
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder

import java.lang.Class

/**
 * modelClass is ignored and the result is cast to T unchecked, so this factory must only be asked
 * for WeekTimelineViewModel.
 */
class WeekTimelineViewModelFactory(private val strategy: PagedTimelineLoader, private val timelineBuilder: TimelineBuilder) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Shared repository instances come from the app; a new timeline repository and diff
        // calculator are created for each view model.
        return WeekTimelineViewModel(
                strategy = strategy,
                timelineBuilder = timelineBuilder,
                noteRepository = NoteRepositoryImpl.getInstance(),
                checklistRepository = NoteRepositoryProvider.instance(),
                repository = TimelineRepository2(),
                userPreferences = SettingsPreferences(ReflogApp.getInstance()),
                timelineDiffCalculator = DiffCalculatorImpl(),
                eventLogger = ReflogApp.getInstance().getInitializers()
        ) as T
    }
}
