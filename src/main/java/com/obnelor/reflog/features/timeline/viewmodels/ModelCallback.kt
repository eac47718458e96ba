/*
 * Forwards only Reminder values to callback and silently skips anything else. Each forwarded
 * reminder tracks eventName when shouldTrack is true.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import reminder.Reminder

class ModelCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (value) {
            is Reminder -> {
                callback(value)
                if (shouldTrack) {
                    tracker.track(eventName)
                }
            }
        }
    }
}
