/*
 * Bus callback that passes only Boolean values on to onUpdate and ignores anything else. Once a
 * value is delivered, it unsubscribes its key if unsubscribeAfter is set.
 */
package com.obnelor.reflog.features.tags.select

import com.obnelor.reflog.base.ResultBus

class AppResumedHandler<Boolean1 : Boolean>(
        private val onUpdate: (Boolean1) -> Unit,
        private val unsubscribeAfter: Boolean,
        private val resultBus: ResultBus,
        val key: String
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        if (value !is Boolean) {
            return
        }

        onUpdate(value as Boolean1)

        // Unsubscribing comes after delivery, so the first matching value still reaches onUpdate.
        if (unsubscribeAfter) {
            resultBus.unsubscribe(key)
        }
    }
}
