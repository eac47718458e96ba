package events

/**
 * Keeps unsubscribe callbacks and runs them when its owner goes away.
 */
interface SubscriptionOwner {
    fun addSubscription(subscription: () -> Unit)

    fun addDisposable(subscription: () -> Unit) = addSubscription(subscription)

    fun registerSubscription(subscription: () -> Unit) = addSubscription(subscription)

    fun register(subscription: () -> Unit) = addSubscription(subscription)

    fun track(subscription: () -> Unit) = addSubscription(subscription)
}
