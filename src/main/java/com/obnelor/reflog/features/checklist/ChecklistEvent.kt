/*
 * Declares the sealed checklist events; its only case carries a created Checklist2.
 */
package com.obnelor.reflog.features.checklist

import app.checklist.Checklist2
import app.events.subscriptions.Event

sealed class ChecklistEvent: Event {
    data class ChecklistCreated(val checklist: Checklist2): ChecklistEvent()
}
