/*
 * Wraps a PollingResult callback as an untyped bus listener: invoke forwards matching values to
 * action, then optionally removes itself from the bus.
 */
package com.obnelor.reflog.features.bookmarks.list

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.model.PollingResult

class PollingResultObserver(private val action: Function1<PollingResult, Unit>, unsubscribeAfter: Boolean, private val bus: ResultBus, private val key: String) : Function1<Any?, Unit> {

    private val unsubscribeAfter: Boolean = unsubscribeAfter

    // Only values of the expected type are forwarded; other values are ignored.
    override fun invoke(value: Any?) {
        if (value is PollingResult) {
            action.invoke(value)

            if (this@PollingResultObserver.unsubscribeAfter) {
                // Removal happens only after action has run, so a one-shot observer still delivers
                // its first matching value.
                bus.unsubscribe(key)
            }
        }
    }
}
