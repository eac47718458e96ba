/*
 * Passes only Boolean values to the callback; with unsubscribeAfter set, each delivered Boolean is
 * followed by bus.unsubscribe(key) once the callback returns.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus

class BooleanValueHandler(
    private val callback: (Any) -> Unit,
    private val unsubscribeAfter: Boolean,
    private val bus: ResultBus,
    private val key: String
) : (Any) -> Unit {
    fun handleValue(value: Any) {
        // Any other type matches no branch and is ignored.
        when (value) {
            is Boolean -> {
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
