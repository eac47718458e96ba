package app.events

/**
 * Holds unsubscribe callbacks and invokes them all at once.
 */
class SubscriptionList {

    private var subscriptions: List<() -> Unit> = listOf()

    fun add(subscription: () -> Unit) {
        subscriptions += subscription
    }

    fun disposeAll() {
        subscriptions.forEach { it.invoke() }
        // Emptied after running, so a repeat disposeAll invokes nothing twice.
        subscriptions = listOf()
    }
}
