/*
 * Bus callback that hands only Tag values to onUpdate, with an unchecked cast to T1. Once it has
 * delivered a Tag, it unsubscribes its key if unsubscribeAfter is set.
 */
package com.obnelor.reflog.features.tags.select

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag

class TagUpdatedHandler<T1 : Tag>(
        private val onUpdate: (T1) -> Unit,
        private val unsubscribeAfter: Boolean,
        private val resultBus: ResultBus,
        val key: String
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        if (value !is Tag) {
            return
        }

        onUpdate(value as T1)

        if (unsubscribeAfter) {
            resultBus.unsubscribe(key)
        }
    }
}
