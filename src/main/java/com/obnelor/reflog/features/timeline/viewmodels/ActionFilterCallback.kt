/*
 * Forwards only Reminder2 values to the wrapped callback and ignores any other value.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import app.reminder.model.Reminder2

class ActionFilterCallback(
    private val callback: (Any) -> Unit,
    private val clearAfter: Boolean,
    private val eventBus: ResultBus,
    private val key: String
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when(value) {
            is Reminder2 -> {
                callback(value)

                if (clearAfter) {
                    // With clearAfter set, the first Reminder2 also unsubscribes key, so the
                    // callback fires at most once.
                    eventBus.unsubscribe(key)
                }
            }
        }
    }
}
