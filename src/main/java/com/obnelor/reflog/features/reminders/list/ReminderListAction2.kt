/*
 * Sealed event hierarchy for the reminder list, currently with one no-data case.
 */
package com.obnelor.reflog.features.reminders.list

import app.events.subscriptions.Event

sealed class ReminderListAction2 : Event {
    /**
     * Singleton object, so every Idle reference is the same instance.
     */
    object Idle : ReminderListAction2()

}
