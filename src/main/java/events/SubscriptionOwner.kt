package events

/**
 * Keeps unsubscribe callbacks and runs them when its owner goes away.
 */
interface SubscriptionOwner {
    fun addSubscription(subscription: () -> Unit)
}
