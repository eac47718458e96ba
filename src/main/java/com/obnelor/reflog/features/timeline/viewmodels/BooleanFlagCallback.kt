/*
 * Hands Boolean values to callback and ignores everything else. If shouldTrack is set, it then
 * unsubscribes eventName, after the callback has run for that value.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
class BooleanFlagCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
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
