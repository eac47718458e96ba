/*
 * Keeps the reminder list screen's state in step with stored reminders and with app-wide events.
 * Subscriptions set up at construction turn created, updated, deleted, synced, resumed and polling
 * events into list edits or a DeleteDeleted dispatch, and handleAction routes screen actions. Most
 * changes go through regroupStateAsync, which computes schedule times and stamps the current time
 * inside a coroutine before publishing. The initialized flag is set only after the first full load
 * from the repository, and it gates the resume, polling and day-change paths.
 */
package com.obnelor.reflog.features.reminders.list

import actions.Action
import app.logging.EventLogger
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.register
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.repository.NetworkSyncReminders
import com.obnelor.reflog.features.reminders.ReminderStateManager
import com.obnelor.reflog.features.reminders.ScheduleTimes
import com.obnelor.reflog.utils.d
import java.time.LocalDate
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException
import app.reminder.model.Reminder2 as Reminder
import model.ReminderLists
import app.alarm.ReminderManager
import com.obnelor.reflog.core.db.dao.ReminderDao

class RemindersListViewModel(
    private val repository: ReminderDao,
    private val reminderManager: ReminderManager,
    eventLogger: EventLogger
) : BaseViewModel2<ReminderListState, Action>(ReminderListState()) {

    /**
     * Built on this view model's own repository and reminder manager, so toggles made through it
     * use the same store and scheduler this class reads from.
     */
    private val reminderUseCase: ReminderStateManager = ReminderStateManager(
        this.repository,
        this.reminderManager,
        eventLogger
    )
    private val syncReminders: NetworkSyncReminders = NetworkSyncReminders.getInstance()

    init {
        // Each subscription only reacts to payloads of the expected type and clears the event once handled.
        val createdEvents = ResultBus.instance()
        register(createdEvents.subscribe("user reminder created") { value: Any ->
            if (value is Reminder) {
                onReminderCreated(value)
                createdEvents.clear("user reminder created")
            }
        })
        val updatedEvents = ResultBus.instance()
        register(updatedEvents.subscribe("reminder updated") { value: Any ->
            if (value is Reminder) {
                onReminderUpdated(value)
                updatedEvents.clear("reminder updated")
            }
        })
        val deletedEvents = ResultBus.instance()
        register(deletedEvents.subscribe("reminder deleted") { value: Any ->
            if (value is String) {
                onReminderDeleted(value)
                deletedEvents.clear("reminder deleted")
            }
        })
        val syncedEvents = ResultBus.instance()
        register(syncedEvents.subscribe("reminders_synced") { value: Any ->
            if (value is Int) {
                onRemindersSynced(value)
                syncedEvents.clear("reminders_synced")
            }
        })
        val resumedEvents = ResultBus.instance()
        register(resumedEvents.subscribe("app_resumed") { value: Any ->
            if (value is Boolean) {
                onAppResumed(value)
                resumedEvents.clear("app_resumed")
            }
        })
        val pollingEvents = ResultBus.instance()
        register(pollingEvents.subscribe("polling_result") { value: Any ->
            if (value is PollingResult) {
                onPollingResult(value)
                pollingEvents.clear("polling_result")
            }
        })
    }

    private fun onReminderCreated(item: Reminder) {
        // The new list is built from currentState() at call time, but it reaches the screen only
        // when the coroutine in regroupStateAsync publishes it.
        regroupStateAsync(currentState().copy(reminders = ReminderLists.upsert(currentState().reminders, item)))
    }

    private fun onReminderUpdated(item: Reminder) {
        updateReminderInState(item)
        // The list edit is queued before the use case hears of the change, and the published state
        // still waits on regroupStateAsync.
        this.reminderUseCase.onUpdated(item);
    }

    private fun onReminderDeleted(itemId: String) {
        regroupStateAsync(currentState().copy(reminders = ReminderLists.remove(currentState().reminders, itemId)))
        // Scroll is emitted at once, while the list without the deleted item is published later
        // from a launched coroutine. The scroll can therefore arrive before the shorter list.
        emit(ReminderListItem.Scroll)
    }

    private fun onRemindersSynced(confirmedReminders: Int) {
        // A sync that confirms zero reminders is ignored. Any positive count triggers a full
        // reload through DeleteDeleted.
        if (confirmedReminders > 0) {
            dispatch(Progress.DeleteDeleted)
        }
    }

    private fun onAppResumed(value: Boolean) {
        // Before the first load there is nothing to reload. The first refresh does that load
        // itself.
        if (currentState().initialized) {
            dispatch(Progress.DeleteDeleted)
        }
    }

    private fun onPollingResult(result: PollingResult) {
        // Both conditions must hold. For example, changedReminders of 3 arriving before
        // initialization does nothing.
        if (result.changedReminders > 0 && currentState().initialized) {
            dispatch(Progress.DeleteDeleted)
        }
    }

    private fun refreshReminders() {
        // Only the first refresh loads from the repository. Every refresh, including the first,
        // also calls sync.
        if (!currentState().initialized) {
            deleteDeletedReminders()
        }
        this.syncReminders.sync();
    }

    private fun deleteDeletedReminders() {
        launch {
            // Every stored reminder is read once, and both the deleted and remaining lists are
            // filtered from this same snapshot.
            val dbReminders = repository.getAllReminders();
            val remindersToDelete = dbReminders.filter { it.deleted }
            for (reminder in remindersToDelete) {
                d { "This user reminder was supposed to be deleted (because it's reminder is deleted)" }
                d { "Deleting it now $reminder" }
                reminderManager.cancel(reminder);
                repository.deleteReminder(reminder.id);
            }

            // The remaining reminders get their alarms rebuilt.
            val remainingReminders = dbReminders.filter { !it.deleted }
            // Each remaining reminder has its alarm cancelled and then passed through the
            // scheduling condition in scheduleReminder.
            remainingReminders.forEach { scheduleReminder(it) }

            // Setting initialized to true opens the resume, polling and day-change paths. The
            // shown list holds only non-deleted reminders.
            regroupStateAsync(currentState().copy(initialized = true, reminders = remainingReminders))
        }
    }

    private fun toggleReminderCompleted(reminder: Reminder) {
        // Show the toggled reminder right away; the stored result replaces it afterwards.
        updateState(currentState().copy(reminders = ReminderLists.upsert(currentState().reminders, reminder.copy(completed = !reminder.completed))))
        launch {
            try {
                val state = this.reminderUseCase.toggle(reminder);
                updateReminderInState(state);
            } catch (err: CancellationException) {
                throw err
            } catch (err: Exception) {
                // On any other failure the original, untoggled reminder is put back, which undoes
                // the change already shown.
                updateReminderInState(reminder)
            }
        }
    }

    private fun updateReminderInState(reminder: Reminder) {
        updateState(currentState().copy(reminders = ReminderLists.upsert(currentState().reminders, reminder)))
        regroupStateAsync(currentState())
    }

    private fun scheduleReminder(reminder: Reminder) {
        reminderManager.cancel(reminder)
        if (reminder.completed && !reminder.deleted) {
            reminderManager.schedule(reminder)
        }
    }

    /**
     * The state passed in is a snapshot, so anything changed in currentState() between this call
     * and the publish is not in the published copy.
     */
    private fun regroupStateAsync(state: ReminderListState) {
        launch {
            val scheduleTimes = ScheduleTimes.build(state.reminders);
            // currentTime is stamped here, and DayChanged compares its date with today's date.
            publishState(state.copy(scheduleTimes = scheduleTimes, currentTime = ZonedDateTime.now()));
        }
    }

    override fun handleAction(action: Action) {
        if (action is Progress.Refresh) {
            refreshReminders();
        } else if (action is Progress.Schedule) {
            launch {
                val reminder = reminderUseCase.toggle(action.reminder);
                updateReminderInState(reminder);
            }
        } else if (action is Progress.DeleteDeleted) {
            deleteDeletedReminders()
        } else if (action is Progress.ToggleCompleted) {
            toggleReminderCompleted(action.reminder);
        } else if (action is Progress.ToggleEndedExpanded) {
            // This flips the flag through updateState directly, skipping the regroup step because
            // the reminders do not change.
            updateState(currentState().copy(endedExpanded = !(currentState().endedExpanded)));
        } else if (action is Progress.DayChanged) {
            // This regroups only when the stamped date differs from today. For example, a state
            // stamped at 23:59 is regrouped after midnight, and nothing happens before the first
            // load.
            if (currentState().initialized && currentState().currentTime.toLocalDate() != LocalDate.now()) {
                regroupStateAsync(currentState());
            }
        }
    }
}
