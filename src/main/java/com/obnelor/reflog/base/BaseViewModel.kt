/*
 * Base class for screen view models. It holds a state of type T and two queues. Every state getter
 * and setter goes through readState and writeState, so a subclass that overrides them can keep the
 * state elsewhere; by default the state lives in heldState and in a LiveData that observe binds to
 * a lifecycle. Actions are queued and passed one at a time to the subclass's handleAction. Events
 * wait in a second queue until gate has a subscriber. Coroutines run in viewModelScope. onCleared
 * drops subscriptions, gate subscribers and unhandled actions.
 */
package com.obnelor.reflog.base

import actions.Action
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.events.subscriptions.Event
import app.events.subscriptions.ReplayEmitter
import app.events.subscriptions.SubscriptionBag
import java.util.ArrayDeque
import java.util.Deque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseViewModel<T>(): ViewModel() {

    // The screen state of a view model built with one; ValueViewModel and ObservableStateHolder
    // keep theirs themselves and override readState/writeState.
    private var heldState: Any? = null
    /**
     * Both stay null when the no-argument constructor is used. In that case observe registers
     * nothing, and readState returns the cast null unless a subclass overrides it.
     */
    private var heldStates: MutableLiveData<T>? = null

    constructor(initialState: T) : this() {
        heldState = initialState
        heldStates = MutableLiveData(initialState)
    }

    protected abstract fun handleAction(action: Action)

    private val subscriptions = SubscriptionBag()
    private val pendingActions: Deque<Action> = ArrayDeque()

    val gate = ReplayEmitter()
    private val pendingEvents: Deque<Any> = ArrayDeque()

    open fun observe(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
        heldStates?.observe(lifecycleOwner) { observer(it) }
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun readState(): T = heldState as T

    /**
     * Observers hear of the new state at once on the main thread, later from other threads.
     */
    protected open fun writeState(state: T) {
        heldState = state
        if (Looper.myLooper() == Looper.getMainLooper()) heldStates?.value = state else heldStates?.postValue(state)
    }

    val state: T
        get() = readState()

    fun state(): T = readState()

    fun currentState(): T = readState()

    val currentValue: T
        @JvmName("currentStateValue") get() = readState()

    fun setState(state: T) = writeState(state)

    fun updateState(state: T) = writeState(state)

    fun setValue(value: T) = writeState(value)

    /**
     * Applies the reducer to the current state and writes the result. For example, if the state
     * holds a count of 2 and the reducer returns a copy with count + 1, the written state holds 3.
     */
    fun setValue(reducer: T.() -> T) = writeState(readState().reducer())

    private fun drainActions() {
        while (!pendingActions.isEmpty()) {
            // An action posted from inside handleAction is drained by the nested postAction before
            // the outer handler returns. So it is handled before the rest of the outer handler
            // runs.
            val item = pendingActions.pollFirst()
            if (item != null) {
                handleAction(item)
            }
        }
    }

    private fun drainEvents() {
        // Events stay queued until the gate has at least one subscriber.
        while (!pendingEvents.isEmpty() && gate.hasSubscribers()) {
            val item = pendingEvents.pollFirst()
            if (item != null) {
                gate.emit(item)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        subscriptions.unsubscribeAll()
        gate.clearSubscribers()
        pendingActions.clear()
    }

    protected fun addSubscription(subscription: () -> Unit) {
        subscriptions.addSubscription(subscription)
    }

    fun postAction(action: Action) {
        pendingActions.add(action)
        drainActions()
    }

    fun dispatch(action: Action) = postAction(action)

    protected fun postEvent(event: Event) {
        pendingEvents.add(event)
        drainEvents()
    }

    /**
     * Any event object; it waits in the same queue as postEvent's until the view subscribes.
     */
    protected fun emit(event: Any) {
        pendingEvents.add(event)
        drainEvents()
    }

    // Delivers queued events once a subscriber is listening.
    fun flushEvents() {
        drainEvents()
    }

    protected fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            block.invoke(this)
        }
    }

    protected fun <T : Any> launchAndPost(block: suspend () -> T?, action: (T?) -> Action) {
        launch {
            // The action is built from block's result, null included, and posted once block
            // completes. viewModelScope runs this on the main dispatcher and cancels it when the
            // view model is cleared.
            postAction(action(block()))
        }
    }

    protected fun launchIf(condition: Boolean, block: suspend CoroutineScope.() -> Unit): Job? {
        if (condition) {
            return launch(block)
        }
        return null
    }

    /**
     * Subscribing does not drain the event queue. Events posted before the view subscribed wait
     * until flushEvents, or the next postEvent or emit, is called.
     */
    fun subscribe(subscription: (Any?) -> Unit): () -> Unit {
        return gate.subscribe(subscription)
    }

    /**
     * Only the events of type E reach handler.
     */
    inline fun <reified E> observeEvents(crossinline handler: (E) -> Unit): () -> Unit {
        return subscribe { if (it is E) handler(it) }
    }
}
