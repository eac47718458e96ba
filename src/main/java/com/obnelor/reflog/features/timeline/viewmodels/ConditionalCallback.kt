/*
 * Adapts a board list-result callback into a generic (Any) -> Unit listener for a ResultBus.
 * Values of other types are ignored, and the key is optionally unsubscribed after the first
 * handled result.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.board.BoardResult

/**
 * Class for handling conditional callback
 */
class ConditionalCallback(
    private val callback: (BoardResult.ListResult) -> Unit,
    private val unsubscribeAfter: Boolean,
    private val resultBus: ResultBus,
    private val subscriptionKey: String
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        handleValue(value)
    }

    fun handleValue(value: Any) {
        if (value !is BoardResult.ListResult) return

        callback(value)

        if (unsubscribeAfter) {
            resultBus.unsubscribe(subscriptionKey)
        }
    }
}
