/*
 * Forwards only BoardActions.ItemSelected values to callback and ignores any other value. After
 * forwarding, it records eventName when shouldTrack is set.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.board.BoardActions

class BoardItemCallback(private val callback: (Any) -> Unit, private val shouldTrack: Boolean, private val tracker: ResultBus, private val eventName: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (value) {
            is BoardActions.ItemSelected -> {
                // The callback runs first, so if it throws, no event is tracked.
                callback(value)

                if (shouldTrack) {
                    tracker.track(eventName)
                }
            }
        }
    }
}
