/*
 * Wraps a Tag callback as a function of Any, dropping any value that is not a Tag.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.db.entity.Tag

class FilteredTagInvoker3(
    private val callback: (Tag) -> Unit,
    private val track: Boolean,
    private val tracker: ResultBus,
    private val eventName: String
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        if (value is Tag) {
            callback.invoke(value)
            // Logged only after the callback returns without throwing.
            if (track) {
                tracker.post(eventName, ResultBusEvents.wrap(true))
            }
        }
    }
}
