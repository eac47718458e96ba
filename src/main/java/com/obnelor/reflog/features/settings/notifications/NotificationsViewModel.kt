/*
 * Keeps the notifications screen state in step with a NotificationSettings store. Each update
 * action writes to the store first, then copies the same value into the state, so the two stay
 * equal. Refresh rereads all three channel options and both flags from the store and marks the
 * state initialized. A channel update is routed by comparing its channel with the three channel
 * names held in state. Every update action also sends a cancel event, and a quick-add change shows
 * or cancels the quick-add notification to match the new flag.
 */
package com.obnelor.reflog.features.settings.notifications

import actions.Action
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.data.notification.QuickAddNotifier
import app.notification2.NotificationOptionLoader
import app.notification2.NotificationSettings
import notifications.applyTo

class NotificationsViewModel(private val notificationSettings: NotificationSettings): ValueViewModel<NotificationsOptionsState>(NotificationsOptionsState()) {

    /**
     * Channel names are read from the current state, so the defaults in NotificationsOptionsState
     * decide which channels get loaded.
     */
    private fun refreshState() {
        updateState(
                state().copy(
                        initialized = true,
                        reminder = NotificationOptionLoader.loadOption(notificationSettings, state().reminder.channel),
                        task = NotificationOptionLoader.loadOption(notificationSettings, state().task.channel),
                        pinNote = NotificationOptionLoader.loadOption(notificationSettings, state().pinNote.channel),
                        snoozeActivated = notificationSettings.isSnoozeActivated(),
                        quickAddActivated = notificationSettings.isQuickAddActivated()
                )
        )
    }

    override fun handleAction(action: Action) {
        when (action) {
            is SettingsAction.Refresh -> {
                refreshState()
            }

            is SettingsAction.UpdateOption -> {
                action.option.applyTo(notificationSettings)
                // An option whose channel matches none of the three is still applied to the store,
                // but the state stays unchanged.
                when (action.option.channel) {
                    state().reminder.channel -> updateState(
                            state().copy(reminder = action.option)
                    )

                    state().task.channel -> updateState(
                            state().copy(task = action.option)
                    )

                    state().pinNote.channel -> updateState(
                            state().copy(pinNote = action.option)
                    )
                }
                // The cancel event is sent even when no channel matched.
                sendEvent(BookmarkDetailAction.Cancel)
            }

            is SettingsAction.UpdateSnooze -> {
                notificationSettings.setSnoozeActivated(action.activated)
                updateState(
                        state().copy(snoozeActivated = action.activated)
                )
                sendEvent(BookmarkDetailAction.Cancel)
            }

            is SettingsAction.UpdateQuickAdd -> {
                notificationSettings.setQuickAddActivated(action.activated)
                updateState(
                        state().copy(quickAddActivated = action.activated)
                )
                sendEvent(BookmarkDetailAction.Cancel)
                // Runs after the flag is saved and the state is updated, so the notification
                // follows the stored value.
                if (action.activated) {
                    QuickAddNotifier.showTaskNotification(ReflogApp.getInstance())
                } else {
                    QuickAddNotifier.cancelTaskNotification(ReflogApp.getInstance())
                }
            }
        }
    }

}
