/*
 * Passes a bus result to the wrapped callback only when it is a List, then, if shouldNotify is
 * set, posts a wrapped true on the event.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
/**
 * Acts as a data type caster for callbacks from [ResultBus]
 */
class ListResultCallback(
    private val callback: (Any) -> Unit,
    private val shouldNotify: Boolean,
    private val eventBus: ResultBus,
    private val event: String
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // Element types are not checked, so a List of any element type passes.
        if (value is List<*>) {
            callback.invoke(value)
            if (shouldNotify) {
                eventBus.post(event, ResultBusEvents.wrap(true))
            }
        }
    }
}
