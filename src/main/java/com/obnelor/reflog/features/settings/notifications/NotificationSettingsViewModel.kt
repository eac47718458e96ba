/*
 * Holds the notification settings screen state and applies each user change to the stored settings
 * first, then mirrors it into state and emits SettingsChanged. Refresh must run before state shows
 * stored values; until then it holds the defaults with initialized false. Channel options go to
 * the reminder, task or pin note slot by channel name, so the default state's names decide where
 * loaded and updated options land.
 */
package com.obnelor.reflog.features.settings.notifications

import actions.Action
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.data.notification.QuickAddNotifier
import app.notification.ChannelSettingsLoader
import app.notification.NotificationSettings
import app.notification.apply

class NotificationsOptionsViewModel(
    private val notificationSettings: NotificationSettings
) : BaseViewModel2<NotificationsOptionsState>(NotificationsOptionsState()) {

    /**
     * Loads each channel by the channel name already in state, so the defaults supply the lookup
     * keys and every later option keeps them. Setting initialized lets the view tell real values
     * from defaults.
     */
    private fun refresh() {
        val loader = ChannelSettingsLoader
        setState(
            state.copy(
                initialized = true,
                reminder = loader.load(notificationSettings, state.reminder.channel),
                task = loader.load(notificationSettings, state.task.channel),
                pinNote = loader.load(notificationSettings, state.pinNote.channel),
                snoozeActivated = notificationSettings.isSnoozeActivated(),
                quickAddActivated = notificationSettings.isQuickAddActivated()
            )
        )
    }

    override fun handleAction(action: Action) {
        when (action) {
            is NotificationsAction.Refresh -> refresh()
            is NotificationsAction.UpdateOption -> {
                action.option.apply(notificationSettings)
                val channelName = action.option.channel
                // An option whose channel name matches none of the three slots is still applied to
                // settings and still emits SettingsChanged, but state stays unchanged.
                if (channelName == state.reminder.channel) {
                    setState(state.copy(reminder = action.option))
                } else if (channelName == state.task.channel) {
                    setState(state.copy(task = action.option))
                } else if (channelName == state.pinNote.channel) {
                    setState(state.copy(pinNote = action.option))
                }
                postEvent(NotificationsSettingsItem.Placeholder)
            }
            is NotificationsAction.UpdateSnooze -> {
                notificationSettings.setSnoozeActivated(action.activated)
                setState(state.copy(snoozeActivated = action.activated))
                postEvent(NotificationsSettingsItem.Placeholder)
            }
            is NotificationsAction.UpdateQuickAdd -> {
                notificationSettings.setQuickAddActivated(action.activated)
                setState(state.copy(quickAddActivated = action.activated))
                postEvent(NotificationsSettingsItem.Placeholder)
                // The quick add notification is shown or dismissed right away, after the state
                // update and event, to match the new switch value.
                if (action.activated) {
                    QuickAddNotifier.showNotification(ReflogApp.getInstance())
                } else {
                    QuickAddNotifier.cancel(ReflogApp.getInstance())
                }
            }
        }
    }
}
