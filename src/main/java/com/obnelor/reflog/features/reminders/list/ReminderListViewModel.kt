/*
 * ReminderListViewModel holds the reminder list screen state and keeps it in step with a shared
 * result bus. It also turns screen actions into repository, alarm and sync calls. Bus events and
 * actions change the list through publishState, which stores the new state at once. It then
 * computes next occurrences in a coroutine and publishes them only if the items have not changed
 * meanwhile. Initialize purges on first load and always starts a network sync, while Reload
 * (posted by sync, resume and polling events) reruns the purge, which also marks the state
 * initialized.
 */
package com.obnelor.reflog.features.reminders.list

import actions.Action
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.repository.NetworkSyncReminders
import com.obnelor.reflog.features.reminders.NextOccurrenceCalculator
import com.obnelor.reflog.features.reminders.ReminderToggler
import com.obnelor.reflog.utils.d
import java.util.concurrent.CancellationException
import app.logging.EventLogger
import app.reminder.model.Reminder2
import app.reminder.model.removeById
import app.reminder.model.upsert
import repository.ReminderRepository
import app.alarm.ReminderManager
import app.prefs.ReminderSyncer
import java.time.LocalDate
import java.time.ZonedDateTime

class ReminderListViewModel(
    private val repository: ReminderRepository,
    private val reminderManager: ReminderManager,
    eventLogger: EventLogger
) : ValueViewModel<ReminderListState>(ReminderListState()) {

    /**
     * Toggling and alarm updates are delegated here, sharing the same repository and manager this
     * class uses directly.
     */
    private val reminderUseCases = ReminderToggler(repository, reminderManager, eventLogger)
    private val networkSync: ReminderSyncer = NetworkSyncReminders.getInstance()

    init {
        // Six bus keys are subscribed; each handler either changes items through publishState,
        // directly or via updateReminder, or posts Reload.
        addSubscription(ResultBus.instance().subscribe<Reminder2>(
            "user reminder created"
        ) { onReminderCreated(it) })
        addSubscription(ResultBus.instance().subscribe<Reminder2>(
            "reminder updated"
        ) { onReminderUpdated(it) })
        addSubscription(ResultBus.instance().subscribe<String>(
            "reminder deleted"
        ) { onReminderDeleted(it) })
        addSubscription(ResultBus.instance().subscribe<Int>(
            "reminders_synced"
        ) { onRemindersSynced(it) })
        addSubscription(ResultBus.instance().subscribe<Boolean>(
            "app_resumed"
        ) { onAppResumed(it) })
        addSubscription(ResultBus.instance().subscribe<PollingResult>(
            "polling_result"
        ) { onPollingResult(it) })
    }

    private fun onReminderCreated(reminder: Reminder2) {
        publishState(value.copy(items = value.items.upsert(reminder)))
    }

    private fun onReminderUpdated(reminder: Reminder2) {
        // The list is updated first, then the alarm for the changed reminder is refreshed through
        // the toggler.
        updateReminder(reminder)
        reminderUseCases.updateAlarm(reminder)
    }

    private fun onReminderDeleted(id: String) {
        publishState(value.copy(items = value.items.removeById(id)))
        emit(ReminderListState2.Empty)
        // Handled: cleared, so a list opened later is not told of this delete again.
        ResultBus.instance().unsubscribe("reminder deleted")
    }

    private fun onRemindersSynced(count: Int) {
        // Only a positive count triggers a reload; zero means nothing changed.
        if (count > 0) {
            postAction(ReminderListAction.Reload)
        }
    }

    private fun onAppResumed(resumed: Boolean) {
        // Before the first load sets initialized, the event is dropped, so it never starts a
        // second purge alongside Initialize.
        if (value.initialized) {
            postAction(ReminderListAction.Reload)
        }
    }

    private fun onPollingResult(result: PollingResult) {
        // Both a positive change count and a finished first load are needed.
        if (result.changedReminders > 0 && value.initialized) {
            postAction(ReminderListAction.Reload)
        }
    }

    private fun refresh() {
        // First load also cleans up reminders that are marked as deleted
        if (!value.initialized) {
            purgeDeletedReminders()
        }
        // The sync is launched on every refresh, whether or not this is the first load.
        launch { networkSync.sync() }
    }

    private fun purgeDeletedReminders() {
        launch {
            // Each reminder flagged deleted has its alarm cancelled and is removed from the
            // repository; the rest are rescheduled and published. For example, with 3 stored and 1
            // flagged, there is 1 cancel and delete, 2 schedules, and a 2-item list.
            val items = repository.getAllReminders2()
            items
                .filter { it.deleted }
                .forEach {
                    d { "This user reminder was supposed to be deleted (because it's reminder is deleted)" }
                    d { "Deleting it now $it" }
                    reminderManager.cancel(it)
                    repository.deleteReminder(it)
                }

            val filteredItems = items.filter { !it.deleted }
            filteredItems.forEach { scheduleReminder(it) }
            publishState(value.copy(initialized = true, items = filteredItems))
        }
    }

    private fun toggleCompletion(reminder: Reminder2) {
        // The flip is shown immediately. If the toggler throws, the original reminder is restored;
        // cancellation is rethrown so it is not treated as a failure.
        val updatedReminder = reminder.copy(enabled = !reminder.enabled)
        postValue(value.copy(items = value.items.upsert(updatedReminder)))
        launch {
            try {
                updateReminder(reminderUseCases.toggleReminder(reminder))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateReminder(reminder)
            }
        }
    }

    private fun updateReminder(reminder: Reminder2) {
        // Stored before publishing so publishState reads the upserted list from value.
        setRawValue(value.copy(items = value.items.upsert(reminder)))
        publishState(value)
    }

    private fun scheduleReminder(reminder: Reminder2) {
        // Cancelling first replaces any existing alarm instead of adding a second; only enabled,
        // non-deleted reminders are rescheduled.
        reminderManager.cancel(reminder)
        if (reminder.enabled && !reminder.deleted) {
            reminderManager.schedule(reminder)
        }
    }

    private fun publishState(state: ReminderListState) {
        // Held at once, so a list change that comes before this publish lands builds on it.
        setRawValue(state)
        launch {
            // Occurrences come from the items captured in this call, not from value.
            val scheduled = NextOccurrenceCalculator.loadNextOccurrences(state.items)
            val now = ZonedDateTime.now()
            // Items changed since are published by their own, later publish.
            if (value.items != state.items) return@launch
            setValue2(
                value.copy(
                    scheduledTime = scheduled,
                    now = now
                )
            )
        }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is ReminderListAction.Initialize -> refresh()
            is ReminderListAction.ToggleReminder -> {
                launch {
                    // Unlike ToggleEnabled, the list changes only after the toggler returns.
                    val reminder = reminderUseCases.toggleReminder(action.reminder)
                    updateReminder(reminder)
                }
            }
            is ReminderListAction.Reload -> purgeDeletedReminders()
            is ReminderListAction.ToggleEnabled -> {
                toggleCompletion(action.reminder)
            }
            is ReminderListAction.ToggleEndedSection -> {
                // Only the expanded flag flips; items and timings are untouched.
                postValue(this.value.copy(endedExpanded = !this.value.endedExpanded))
            }
            is ReminderListAction.Refresh -> {
                // Timings are recomputed only after the calendar day changes. For example, a
                // stored now on the 4th with today the 5th republishes, while the same day does
                // nothing.
                if (this.value.initialized && this.value.now.toLocalDate() != LocalDate.now()) {
                    // just re-set the state, it will take care of updating the timings
                    // if epoch day changes.
                    publishState(this.value)
                }
            }
        }
    }
}
