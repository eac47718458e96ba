/*
 * Passes String values to callback and ignores values of other types. When shouldTrack is true,
 * eventName is unsubscribed after the callback returns for each string.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
class StringValueCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (value) {
            is String -> {
                callback(value)
                if (shouldTrack) {
                    tracker.unsubscribe(eventName)
                }
            }
        }
    }
}
