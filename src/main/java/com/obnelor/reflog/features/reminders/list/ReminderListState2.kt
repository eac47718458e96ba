/*
 * Declares the transient list state, whose only case here is the Empty object.
 */
package com.obnelor.reflog.features.reminders.list

import app.events.TransientEvent

sealed class ReminderListState2 : TransientEvent {
    object Empty : ReminderListState2()
}
