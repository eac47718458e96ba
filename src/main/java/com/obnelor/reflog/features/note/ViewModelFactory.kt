/*
 * Builds a NoteViewModel whenever a view model is requested, whatever class is asked for.
 * Repositories, calendar sync and calendar settings come from their instance accessors, and
 * settings come from the app object. A new RepeatingTaskScheduler and a new ReminderNotifications
 * bound to the application are made on each call.
 */
package com.obnelor.reflog.features.note

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import calendarsync.CalendarSync
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.AttachmentsRepository
import com.obnelor.reflog.data.db.repository.CalendarSettingsRepository
import com.obnelor.reflog.data.db.repository.LabelRepository
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.data.db.repository.SchedulerRepository
import com.obnelor.reflog.data.db.repository.UndoRepository
import com.obnelor.reflog.data.notification.ReminderNotifications
import com.obnelor.reflog.data.task.repeating.RepeatingTaskScheduler

class NoteViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, and the generic cast is erased at runtime. A request for
        // any other type therefore fails with ClassCastException only where the caller uses the
        // result.
        @Suppress("UNCHECKED_CAST")
        return NoteViewModel(
            undo = UndoRepository.instance(),
            scheduler = SchedulerRepository.instance(),
            labelRepository = LabelRepository.instance(),
            attachmentsRepository = AttachmentsRepository.instance(),
            reminderRepository = ReminderRepositoryImpl.getInstance(),
            reminderScheduler = RepeatingTaskScheduler(),
            settingsRepo = ReflogApp.getInstance().settings,
            calendarSync = CalendarSync.instance(),
            reminderNotifications = ReminderNotifications(ReflogApp.getInstance()),
            calendarSettings = CalendarSettingsRepository.instance()
        ) as T
    }
}
