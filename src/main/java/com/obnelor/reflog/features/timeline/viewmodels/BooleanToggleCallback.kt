/*
 * Forwards Boolean values to callback and drops any other type. When shouldTrack is true, it
 * unsubscribes eventName once per forwarded value, after the callback has run.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
class BooleanToggleCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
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
