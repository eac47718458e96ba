/*
 * Sealed transient event type whose only case is the Expired singleton.
 */
package com.obnelor.reflog.features.reminders.list

import app.events.TransientEvent
sealed class ReminderListItem: TransientEvent {
    object Expired: ReminderListItem()
}
