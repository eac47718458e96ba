package com.obnelor.reflog.features.bookmarks.list

import com.obnelor.reflog.base.ResultBus

class AppResumedObserver(private val action: Function1<Boolean, Unit>, unsubscribeAfter: Boolean, private val bus: ResultBus, private val key: String) : Function1<Any?, Unit> {

    private val unsubscribeAfter: Boolean = unsubscribeAfter

    // Only values of the expected type are forwarded; other values are ignored.
    override fun invoke(value: Any?) {
        if (value is Boolean) {
            action.invoke(value)

            // The key is unsubscribed only after a delivered Boolean, so other values never end
            // the subscription.
            if (this@AppResumedObserver.unsubscribeAfter) {
                bus.unsubscribe(key)
            }
        }
    }
}
