/*
 * Keeps one lazily loaded value and a separate extra slot; getOrLoad runs the loader under a mutex
 * so concurrent callers share one load. Only getOrLoad takes the mutex; the getters, setters and
 * clear do not.
 */
package com.obnelor.reflog.domain.cache

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MutexCache {

    private var value: Any? = null

    private var extra: Any? = null

    private val mutex = Mutex()

    fun getValue(): Any? = value

    suspend fun getOrLoad(loader: suspend () -> Any?) : Any? {
        mutex.withLock {
            // A null result from the loader is not kept, so the next call runs the loader again.
            if (value == null) {
                value = loader()
            }

            return value
        }
    }

    fun getExtra(): Any? = extra
    fun clear() {
        value = null
        extra = null
    }

    fun setExtra(extra: Any?) {
        this.extra = extra
    }

    fun setValue(value: Any?) {
        this.value = value
    }
}
