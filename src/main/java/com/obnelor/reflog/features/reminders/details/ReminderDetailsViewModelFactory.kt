/*
 * Builds a ReminderDetailsViewModel whose repository, alarm manager, event logger and journey
 * logger all come from shared getInstance calls, so every model this factory creates uses the same
 * collaborators.
 */
package com.obnelor.reflog.features.reminders.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.alarm.ReminderManager
import app.journey.UserJourneyTracker
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl

class ReminderDetailsViewModelFactory: ViewModelProvider.Factory {

    /**
     * The cast is unchecked because modelClass is ignored: a request for any other class still
     * gets this model, and the mismatch only surfaces where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ReminderDetailsViewModel(
            repository = ReminderRepositoryImpl.getInstance(),
            reminderAlarmManager = ReminderManager.getInstance(),
            eventLogger = ReflogApp.getInstance().getInitializers(),
            journeyLogger = UserJourneyTracker.getInstance()
        ) as T
    }
}
