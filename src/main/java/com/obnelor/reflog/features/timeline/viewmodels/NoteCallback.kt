/*
 * Passes only NoteAction values to callback, and other values do nothing. When shouldTrack is
 * true, each forwarded action is followed by unsubscribing eventName on tracker.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.note.NoteAction

class NoteCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (value) {
            is NoteAction -> {
                callback(value)
                if (shouldTrack) {
                    tracker.unsubscribe(eventName)
                }
            }
        }
    }
}
