/*
 * A function object that hands each transient event, unchanged, to the fragment's processEvents.
 */
package com.obnelor.reflog.features.board

import app.events.TransientEvent

internal class ProcessEventsCallback(private val receiver: BoardScreenFragment) : (TransientEvent) -> Unit {
    operator override fun invoke(p1: TransientEvent) {
        receiver.processEvents(p1)
    }
}
