/*
 * Delivers Boolean values to the callback and ignores every other type; invoke delegates to
 * handleValue so an instance can serve as a plain (Any) -> Unit.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus

class BooleanValueHandlerSecond(
    private val callback: (Any) -> Unit,
    private val unsubscribeAfter: Boolean,
    private val bus: ResultBus,
    private val key: String
) : (Any) -> Unit {
    fun handleValue(value: Any) {
        when (value) {
            is Boolean -> {
                callback.invoke(value)
                // Skipped if the callback throws.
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
