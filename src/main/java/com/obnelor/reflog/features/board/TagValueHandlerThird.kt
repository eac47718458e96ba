/*
 * Forwards Tag values to the callback and, if unsubscribeAfter is set, calls bus.unsubscribe(key)
 * right after each delivered Tag.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag

class TagValueHandlerThird(
    private val callback: (Any) -> Unit,
    private val unsubscribeAfter: Boolean,
    private val bus: ResultBus,
    private val key: String
) : (Any) -> Unit {
    fun handleValue(value: Any) {
        // Non-Tag values match no branch, so they are silently skipped.
        when (value) {
            is Tag -> {
                callback.invoke(value)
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
