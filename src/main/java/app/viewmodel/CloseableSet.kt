/*
 * Tracks resources that must be closed together, in two groups: keyed entries, where a new value
 * replaces and closes the old one, and an unkeyed insertion-ordered set. After clearAll(), every
 * later add or put closes its argument at once instead of storing it. Map changes happen under the
 * lock, and the volatile flag lets callers check for closure without taking the lock.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope

class CloseableSet() {
    private val lock = Any()

    @Volatile
    private var isClosed = false

    private val closeablesByKey: MutableMap<String, AutoCloseable> = LinkedHashMap()
    private val closeables: MutableSet<AutoCloseable> = LinkedHashSet()

    /**
     * Registers the scope under JOB_KEY, so clearAll() cancels the scope's job along with the
     * other entries.
     */
    constructor(viewModelScope: CoroutineScope): this() {
        putCloseable(JOB_KEY, viewModelScope.toCloseableScope())
    }

    constructor(vararg closeables: AutoCloseable): this() {
        this.closeables.addAll(closeables)
    }

    constructor(viewModelScope: CoroutineScope, vararg closeables: AutoCloseable): this() {
        putCloseable(JOB_KEY, viewModelScope.toCloseableScope())
        this.closeables.addAll(closeables)
    }


    private fun closeQuietly(closeable: AutoCloseable?) {
        // Any exception thrown while closing is rethrown wrapped in a RuntimeException.
        try {
            closeable?.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    fun addCloseable(closeable: AutoCloseable) {
        if (isClosed) {
            // Already cleared: close the closeable immediately and do not put it into the set.
            closeQuietly(closeable)
            return
        }
        synchronized(lock) { closeables.add(closeable) }
    }

    /**
     * The map swap happens under the lock, but the closeable it replaced is closed after the lock
     * is released; when the key is new, put returns null and closeQuietly does nothing.
     */
    fun putCloseable(key: String, closeable: AutoCloseable) {
        if (isClosed) {
            // Already cleared: close the closeable immediately and do not store it.
            closeQuietly(closeable)
            return
        }
        val oldCloseable: AutoCloseable? = synchronized(lock) {
            closeablesByKey.put(
                key,
                closeable
            )
        }
        closeQuietly(oldCloseable)
    }

    /**
     * Keyed entries are closed first, then unkeyed ones in insertion order; an exception from any
     * close propagates out as a RuntimeException and stops the loop.
     */
    fun clearAll() {
        if (isClosed) return
        isClosed = true
        synchronized(lock) {
            for (key in closeablesByKey.values) {
                closeQuietly(key)
            }
            for (closeable in closeables) {
                closeQuietly(closeable)
            }
            closeables.clear()
        }
    }

    /**
     * The cast is unchecked, so a caller asking for the wrong type only fails later, where the
     * value is used; a missing key returns null.
     */
    fun <T: AutoCloseable>getCloseable(key: String): T? {
        synchronized(lock) {
            @Suppress("UNCHECKED_CAST")
            return closeablesByKey[key] as T?
        }
    }


}
