/*
 * Singleton one-off events for the unplanned tasks screen; as objects, they carry no data.
 */
package com.obnelor.reflog.features.note.unplanned

import app.events.TransientEvent

sealed class UnplannedTasksEvent : TransientEvent {
    object FirstLoadEvent : UnplannedTasksEvent()
    object RetryEvent : UnplannedTasksEvent()
    object BackEvent : UnplannedTasksEvent()
}
