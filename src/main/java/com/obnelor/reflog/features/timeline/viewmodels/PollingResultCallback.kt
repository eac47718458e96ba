/*
 * Acts as a filter for PollingResult values: only those reach callback, and anything else is
 * ignored. When shouldTrack is true, each forwarded result also unsubscribes eventName.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.model.PollingResult

class PollingResultCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (value) {
            is PollingResult -> {
                callback(value)
                if (shouldTrack) {
                    tracker.unsubscribe(eventName)
                }
            }
        }
    }
}
