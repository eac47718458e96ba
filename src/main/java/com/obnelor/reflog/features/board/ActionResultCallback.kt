package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
/**
 * Acts as a data type caster for callbacks from [ResultBus]
 */
class ActionResultCallback(
    private val callback: (Any) -> Unit,
    /**
     * After executing the callback, notify event using [ResultBus]
     */
    private val shouldNotify: Boolean,
    private val eventBus: ResultBus,
    private val event: String
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // Only BoardSource.ListResult values reach the callback. When shouldNotify is set, the
        // event follows the callback.
        if (value is BoardSource.ListResult) {
            callback.invoke(value)
            if (shouldNotify) {
                eventBus.post(event, ResultBusEvents.wrap(true))
            }
        }
    }
}
