/*
 * Bus callback that forwards only PollingResult values to onUpdate through an unchecked cast to
 * the type parameter. After delivering one, it calls unsubscribe on its own key when
 * unsubscribeAfter is true.
 */
package com.obnelor.reflog.features.tags.select

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.model.PollingResult

class PollingResultHandler<PollingResult1 : PollingResult>(
        private val onUpdate: (PollingResult1) -> Unit,
        private val unsubscribeAfter: Boolean,
        private val resultBus: ResultBus,
        val key: String
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        if (value !is PollingResult) {
            return
        }

        onUpdate(value as PollingResult1)

        if (unsubscribeAfter) {
            resultBus.unsubscribe(key)
        }
    }
}
