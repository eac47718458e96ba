/*
 * Wraps a callback so it sees only Tag values, as a function object usable wherever a (Any) ->
 * Unit is expected.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag

class TagValueHandlerSecond(
    private val callback: (Any) -> Unit,
    private val unsubscribeAfter: Boolean,
    private val bus: ResultBus,
    private val key: String
) : (Any) -> Unit {
    fun handleValue(value: Any) {
        when (value) {
            is Tag -> {
                callback.invoke(value)
                // Runs after the callback, and only when unsubscribeAfter is true.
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
