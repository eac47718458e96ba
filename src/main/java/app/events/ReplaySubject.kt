/*
 * Broadcasts events to subscribers and keeps the last bufferSize events to replay to later
 * subscribers. emit queues into pendingEvents, and dispatch delivers one event under the lock
 * before draining the next, so an emit made inside a subscriber waits until the current event has
 * reached everyone.
 */
package app.events

import java.util.ArrayDeque
import java.util.Deque
import java.util.LinkedList

open class ReplaySubject(private val bufferSize: Int = 0) {
    private var emitting = false
    private var subscribers: List<(Any) -> Unit> = emptyList()
    private var replayBuffer: List<Any> = LinkedList()

    private val pendingEvents: Deque<Any> = ArrayDeque()

    private fun drainPending() {
        if (!emitting && pendingEvents.isNotEmpty()) {
            val event = pendingEvents.pollFirst()

            event?.let {
                dispatch(it)
            }
        }
    }

    private fun dispatch(event: Any) {
        synchronized(this) {
            emitting = true

            this.subscribers.forEach {
                it(event)
            }

            replayBuffer += event
            // With bufferSize 2 and events a, b, c, the buffer ends as [b, c]; the default of 0
            // keeps nothing.
            while (replayBuffer.size > bufferSize) {
                // pop from head
                replayBuffer = replayBuffer.drop(1)
            }

            emitting = false
        }

        drainPending()
    }

    fun emit(event: Any) {
        pendingEvents += event
        drainPending()
    }

    fun clearSubscribers() {
        subscribers = emptyList()
    }

    fun hasSubscribers(): Boolean {
        return subscribers.isNotEmpty()
    }

    /**
     * Only the new subscriber gets the buffered events, oldest first; the returned lambda removes
     * it again.
     */
    fun subscribe(subscription: (Any) -> Unit): () -> Unit {
        subscribers += subscription

        val unsubscriber = { unsubscribe(subscription) }

        // replay buffer
        replayBuffer.forEach {
            subscription(it)
        }

        return unsubscriber
    }

    fun unsubscribe(subscription: (Any) -> Unit) {
        subscribers -= subscription
    }
}
