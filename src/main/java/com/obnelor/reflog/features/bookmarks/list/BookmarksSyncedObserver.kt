package com.obnelor.reflog.features.bookmarks.list

import com.obnelor.reflog.base.ResultBus

class BookmarksSyncedObserver(private val action: Function1<Int, Unit>, unsubscribeAfter: Boolean, private val bus: ResultBus, private val key: String) : Function1<Any?, Unit> {

    private val unsubscribeAfter: Boolean = unsubscribeAfter

    // Only values of the expected type are forwarded; other values are ignored.
    override fun invoke(value: Any?) {
        if (value is Int) {
            action.invoke(value)

            // The key is unsubscribed only after a delivered Int, so non-Int values never end the
            // subscription.
            if (this@BookmarksSyncedObserver.unsubscribeAfter) {
                bus.unsubscribe(key)
            }
        }
    }
}
