package com.obnelor.reflog.features.timeline.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryProvider
import com.obnelor.reflog.features.timeline.repository.TimelineRepository2
import com.obnelor.reflog.features.timeline.utils.DiffCalculatorImpl
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.utils.TimelineDataProvider

import java.lang.Class

/**
 * modelClass is ignored and the result is cast to T unchecked, so this factory must only be asked
 * for DayTimelineViewModel.
 */
class DayTimelineViewModelFactory(private val strategy: TimelineDataProvider, private val timelineBuilder: TimelineBuilder) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Note and checklist repositories are shared app-wide instances; the timeline repository
        // and diff calculator are new for each view model.
        return DayTimelineViewModel(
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
