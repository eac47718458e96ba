/*
 * Bus callback that forwards only Int values to onUpdate through an unchecked cast. After
 * delivery, it calls unsubscribe on its key when unsubscribeAfter is true.
 */
package com.obnelor.reflog.features.tags.select

import com.obnelor.reflog.base.ResultBus

class TagsSyncedHandler<Int1 : Int>(
        private val onUpdate: (Int1) -> Unit,
        private val unsubscribeAfter: Boolean,
        private val resultBus: ResultBus,
        val key: String
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        if (value !is Int) {
            return
        }

        onUpdate(value as Int1)

        if (unsubscribeAfter) {
            resultBus.unsubscribe(key)
        }
    }
}
