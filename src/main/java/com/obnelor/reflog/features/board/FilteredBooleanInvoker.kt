/*
 * Wraps a Boolean callback as a function of Any, dropping any value that is not a Boolean.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
class FilteredBooleanInvoker(
    private val callback: (Boolean) -> Unit,
    private val track: Boolean,
    private val tracker: ResultBus,
    private val eventName: String
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        if (value is Boolean) {
            callback.invoke(value)
            // Reached only after the callback returns normally.
            if (track) {
                tracker.post(eventName, ResultBusEvents.wrap(true))
            }
        }
    }
}
