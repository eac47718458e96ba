/*
 * Collects unsubscribe actions so unsubscribeAll can run each once, then empty the bag.
 */
package app.events.subscriptions

import callbacks.NoArgAction

class SubscriptionBag {
  private var subscriptions = listOf<NoArgAction>()

  fun addSubscription(subscription: NoArgAction) {
    subscriptions = subscriptions + subscription
  }

  fun unsubscribeAll() {
    subscriptions.forEach { it() }
    subscriptions = listOf()
  }
}
