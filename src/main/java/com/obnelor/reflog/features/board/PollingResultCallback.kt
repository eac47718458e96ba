package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.networking.model.PollingResult

/**
 * Acts as a data type caster for callbacks from [ResultBus]
 */
class PollingResultCallback(
    private val callback: (Any) -> Unit,
    /**
     * After executing the callback, notify event using [ResultBus]
     */
    private val shouldNotify: Boolean,
    private val eventBus: ResultBus,
    private val event: String
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // Non-PollingResult values are ignored. When shouldNotify is set, the event fires only
        // after the callback returns.
        if (value is PollingResult) {
            callback.invoke(value)
            if (shouldNotify) {
                eventBus.post(event, ResultBusEvents.wrap(true))
            }
        }
    }
}
