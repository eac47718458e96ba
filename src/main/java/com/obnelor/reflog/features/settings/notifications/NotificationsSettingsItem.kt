package com.obnelor.reflog.features.settings.notifications

import app.events.TransientEvent

/**
 * Only Placeholder exists, so a when over this type has a single case.
 */
sealed class NotificationsSettingsItem : TransientEvent {
    object Placeholder : NotificationsSettingsItem()
}
