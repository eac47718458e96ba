/*
 * Delivers emitted events to subscribers one at a time, keeping the last replayLimit for replay to
 * new subscribers; events emitted mid-delivery wait in pendingQueue.
 */
package app.events.subscriptions

import java.util.ArrayDeque
import java.util.LinkedList
import callbacks.BundleToPathFunction
import callbacks.NoArgAction

open class ReplayEmitter(private val replayLimit: Int = 0) {
  private var emitting = false
  private var subscribers = listOf<BundleToPathFunction<Any?>>()
  private var replayed: List<Any> = LinkedList()
  /**
   * A subscriber that emits during delivery lands here, since emitting is still true.
   */
  private val pendingQueue = ArrayDeque<Any>()

  private fun processPendingQueue() {
    if (!emitting && pendingQueue.isNotEmpty()) {
      // Takes one event only; deliver calls back here afterwards, so the queue drains one event
      // per call.
      pendingQueue.pollFirst()?.let { deliver(it) }
    }
  }

  private fun deliver(event: Any) {
    synchronized(this) {
      emitting = true

      val subscribers = subscribers

      subscribers.forEach { it(event) }

      replayed = replayed + event
      // With replayLimit 2 and three stored events, the oldest is dropped; the default limit 0
      // keeps none.
      while (replayed.size > replayLimit) {
        replayed = replayed.drop(1)
      }

      emitting = false
    }

    processPendingQueue()
  }

  fun clearSubscribers() {
    subscribers = listOf()
  }

  fun hasSubscribers(): Boolean {
    return subscribers.isNotEmpty()
  }

  fun emit(event: Any) {
    pendingQueue.add(event)
    processPendingQueue()
  }

  fun subscribe(subscription: BundleToPathFunction<Any?>): NoArgAction {
    subscribers += subscription

    val unsubscribe = NoArgAction {
      unsubscribe(subscription)
    }

    // Past events reach the new subscriber before subscribe returns.
    replayed.forEach {
      subscription(it)
    }

    return unsubscribe
  }

  fun unsubscribe(subscription: BundleToPathFunction<Any?>) {
    subscribers -= subscription
  }
}
