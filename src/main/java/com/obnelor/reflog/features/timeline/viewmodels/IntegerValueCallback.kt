/*
 * Passes Int values on to callback and silently drops every other type. Each forwarded value
 * unsubscribes eventName on tracker when shouldTrack is true.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
class IntegerValueCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) :
    (Any) -> Unit {
    override fun invoke(value: Any) {
        when (value) {
            is Int -> {
                callback(value)
                if (shouldTrack) {
                    tracker.unsubscribe(eventName)
                }
            }
        }
    }
}
