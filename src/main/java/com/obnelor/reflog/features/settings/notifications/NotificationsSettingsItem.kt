/*
 * A sealed notification-settings event type whose only subtype is Placeholder.
 */
package com.obnelor.reflog.features.settings.notifications

import app.events.TransientEvent
import app.events.subscriptions.Event

sealed class NotificationsSettingsItem : TransientEvent, Event {
    object Placeholder : NotificationsSettingsItem()
}
