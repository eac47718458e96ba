/*
 * Lets only Tag values through to the callback; any other value is dropped without calling it or
 * touching the bus.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag

class TagValueHandler(
    private val callback: (Any) -> Unit,
    private val unsubscribeAfter: Boolean,
    private val bus: ResultBus,
    private val key: String
) : (Any) -> Unit {
    fun handleValue(value: Any) {
        when (value) {
            is Tag -> {
                callback.invoke(value)
                // Unsubscribing happens only after a matched Tag, never after ignored values.
                if (unsubscribeAfter) {
                    bus.unsubscribe(key)
                }
            }
        }
    }

    override fun invoke(value: Any) {
        handleValue(value)
    }
}
