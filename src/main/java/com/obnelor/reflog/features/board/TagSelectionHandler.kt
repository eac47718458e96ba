/*
 * Passes a Tag value to callback and, when shouldPublish is set, then posts
 * ResultBusEvents.wrap(true) to eventBus under source.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.db.entity.Tag

class TagSelectionHandler(private val callback: (Tag) -> Unit, private val shouldPublish: Boolean, private val eventBus: ResultBus, private val source: String) : (Any) -> Unit {
    // overriding the invoke() method
    override operator fun invoke(value: Any) {
        // Non-Tag values are ignored; the post happens only after callback has returned.
        if (value is Tag) {
            callback.invoke(value)
            if (shouldPublish) {
                eventBus.post(source, ResultBusEvents.wrap(true))
            }
        }
    }
}
