/*
 * A closed set of three payload-free Event signals, each a singleton object.
 */
package com.obnelor.reflog.features.note.unplanned

import app.events.subscriptions.Event

sealed class UnplannedEvent: Event {
    object ItemsLoaded : UnplannedEvent()
    object ScrollToTop : UnplannedEvent()
    object ShowEmptyState : UnplannedEvent()
}
