/*
 * Forwards a selected Tag to callback and ignores values of any other type. When shouldTrack is
 * true, it unsubscribes eventName after the callback returns.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag

class TagSelectionCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (value) {
            is Tag -> {
                callback(value)

                if (shouldTrack) {
                    tracker.unsubscribe(eventName)
                }
            }
        }
    }
}
