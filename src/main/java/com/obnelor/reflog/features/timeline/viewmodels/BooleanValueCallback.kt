/*
 * Forwards a value to callback only when it is a Boolean and ignores other types. When shouldTrack
 * is true, it unsubscribes eventName after each forwarded value.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
class BooleanValueCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (value) {
            is Boolean -> {
                callback(value)
                if (shouldTrack) {
                    tracker.unsubscribe(eventName)
                }
            }
        }
    }
}
