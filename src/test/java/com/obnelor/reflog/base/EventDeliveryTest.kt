/*
 * Checks two event paths. ResultBus keeps the last result per key, replays it to a new subscriber,
 * and moves posts from other threads onto the main thread. BaseViewModel runs posted actions,
 * including one posted while another is handled, and queues events until flushEvents delivers them
 * to a subscriber.
 */
package com.obnelor.reflog.base

import actions.Action
import androidx.lifecycle.LifecycleOwner
import app.events.subscriptions.Event
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EventDeliveryTest {

    @Test
    fun resultBus_replaysTheLastResultAndHidesTheClearMarker() {
        val bus = ResultBus()
        bus.post("note_saved", ResultBusEvents.wrap("first"))
        bus.post("note_saved", ResultBusEvents.wrap("second"))

        val early = mutableListOf<Any?>()
        // A subscriber that joins after two posts gets only the last one, "second".
        bus.subscribe("note_saved") { early += it }
        // a late subscriber still gets the last result, and only that one
        assertEquals(listOf<Any?>("second"), early)

        bus.unsubscribe("note_saved")
        bus.post("note_saved", ResultBusEvents.wrap("third"))
        assertEquals(listOf<Any?>("second", "third"), early)

        // results posted off the main thread arrive on it
        val thread = Thread { bus.post("note_saved", ResultBusEvents.wrap("background")) }
        thread.start(); thread.join()
        ShadowLooper.idleMainLooper()
        assertEquals("background", early.last())
    }

    private data class Add(val n: Int) : Action
    private data class Added(val total: Int) : Event

    private class CounterViewModel : BaseViewModel<Int>() {
        val handled = mutableListOf<Int>()
        override fun observe(lifecycleOwner: LifecycleOwner, observer: (Int) -> Unit) = Unit
        override fun handleAction(action: Action) {
            val n = (action as Add).n
            handled += n
            postEvent(Added(n))
            // Handling action 1 posts action 2, and handled ends as [1, 2].
            if (n == 1) postAction(Add(2))
        }
    }

    @Test
    fun viewModel_runsActionsInOrderAndHoldsEventsUntilSomeoneListens() {
        val vm = CounterViewModel()
        vm.postAction(Add(1))
        assertEquals(listOf(1, 2), vm.handled)
        // nobody listens yet, so the events wait in order

        val events = mutableListOf<Any?>()
        vm.subscribe { events += it }
        // After subscribing, flushEvents delivers the queued events in the order they were posted.
        vm.flushEvents()
        assertEquals(listOf<Any?>(Added(1), Added(2)), events)
    }
}
