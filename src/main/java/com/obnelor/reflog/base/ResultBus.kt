/*
 * A bus of named results. Each string key has its own ReplayEmitter, created by the first post or
 * subscribe that uses it. Posts are emitted on the main thread, and subscribers receive the
 * unwrapped value, with EmptyHolder filtered out. Two lazily created instances exist; the first is
 * the app-wide one, reachable under several names.
 */
package com.obnelor.reflog.base

import android.os.Looper
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.onMain
import app.events.subscriptions.ReplayEmitter

class ResultBus {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so each instance is created only once, even
         * when several threads ask for it first.
         */
        private val firstLazy = lazy {
            createFirst()
        }

        private val secondLazy = lazy {
            createSecond()
        }

        fun getSecondInstance(): ResultBus {
            return secondLazy.value
        }

        fun getFirstInstance(): ResultBus {
            return firstLazy.value
        }

        // The app-wide bus (the first instance) under the names its callers use.
        val instance: ResultBus
            @JvmName("instanceValue") get() = getFirstInstance()

        fun instance(): ResultBus = getFirstInstance()

        fun getInstance(): ResultBus = getFirstInstance()

        fun get(): ResultBus = getFirstInstance()

        fun bus(): ResultBus = getFirstInstance()

        fun postUpdateTimeline() {
            // Keys are matched exactly, so "update timeline" (with a space) and "restart_timeline"
            // are separate entries.
            getFirstInstance().post("update timeline", ResultBusEvents.wrap(true))
        }

        fun postRestartTimeline() {
            getFirstInstance().post("restart_timeline", ResultBusEvents.wrap(true))
        }

        private fun createFirst(): ResultBus {
            return ResultBus()
        }

        private fun createSecond(): ResultBus {
            return ResultBus()
        }
    }

    /**
     * unsubscribe removes an entry only when its emitter has no listeners left.
     */
    private val subscribers: HashMap<String, ReplayEmitter> = HashMap()

    /**
     * If the key still has listeners, it is kept and EmptyHolder is emitted instead; subscribe never
     * passes EmptyHolder on. Without listeners, the key is removed.
     */
    fun unsubscribe(result: String) {
        subscribers[result]?.let {
            if (it.hasSubscribers()) {
                it.emit(ResultBusEvents.wrap(EmptyHolder.INSTANCE))
            } else {
                subscribers.remove(result)?.clearSubscribers()
            }
        }
    }

    fun post(result: String, value: ResultBusEvent) {
        d { "setResult: $result - value: $value" }
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            getOrCreate(result).emit(value)
        } else {
            // always notify the observers on the main thread.
            onMain {
                getOrCreate(result).emit(value)
            }
        }
    }

    fun subscribe(result: String, subscription: (Any?) -> Unit): () -> Unit {
        val emitter = getOrCreate(result)
        return emitter.subscribe {
            // The cast holds because post and unsubscribe emit only wrapped ResultBusEvent values
            // on these emitters.
            val value = it as ResultBusEvent
            if (value.result !is EmptyHolder) {
                subscription.invoke(value.result)
            }
        }
    }

    /**
     * Posts any value, wrapped as post expects it.
     */
    fun publish(result: String, value: Any?) = post(result, ResultBusEvents.wrap(value))

    /**
     * Only values of type T reach subscription.
     */
    @JvmName("subscribeTyped")
    inline fun <reified T> subscribe(result: String, crossinline subscription: (T) -> Unit): () -> Unit {
        // Values not of type T are skipped silently, so a wrong type parameter simply never calls
        // back.
        return subscribe(result) { if (it is T) subscription(it) }
    }

    inline fun <reified T> observe(result: String, crossinline subscription: (T) -> Unit): () -> Unit {
        return subscribe(result) { if (it is T) subscription(it) }
    }

    @Synchronized
    private fun getOrCreate(key: String): ReplayEmitter {
        // The check and the insert both happen under the bus's lock, so two callers asking for the
        // same new key get the same emitter.
        return if (subscribers.containsKey(key)) {
            subscribers[key]!!
        } else {
            createEntry(key)
        }
    }

    private fun createEntry(key: String): ReplayEmitter {
        val emitter = ReplayEmitter(1)
        subscribers[key] = emitter
        return emitter
    }

}
