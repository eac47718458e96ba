/*
 * Forwards a Boolean value to callback and, when shouldPublish is set, then posts
 * ResultBusEvents.wrap(true) to eventBus under source.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
class BooleanSelectionListener(private val callback: (Boolean) -> Unit, private val shouldPublish: Boolean, private val eventBus: ResultBus, private val source: String) : (Any) -> Unit {
    override operator fun invoke(value: Any) {
        // Values of any other type are dropped: nothing is called or posted.
        if (value is Boolean) {
            callback.invoke(value)
            if (shouldPublish) {
                eventBus.post(source, ResultBusEvents.wrap(true))
            }
        }
    }
}
