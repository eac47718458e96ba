/*
 * A bounded last-in, first-out pool over a plain array; size counts the filled slots from index 0.
 */
package util.pool

import androidx.core.util.Pools.Pool

/**
 * Fixed-capacity object pool; the most recently released instance is acquired first.
 */
open class SimplePool<T : Any>(maxPoolSize: Int) : Pool<T> {

    private val pool: Array<Any?>
    private var size = 0

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        this.pool = arrayOfNulls(maxPoolSize)
    }

    override fun acquire(): T? {
        return if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = pool[lastPooledIndex] as T
            // Clearing the slot means the array no longer refers to the instance just handed out.
            pool[lastPooledIndex] = null
            size--
            instance
        } else null
    }

    private fun contains(instance: Any): Boolean {
        val size = this.size
        for (i in 0 until size) {
            // Compares by identity, so an equal but distinct object is still accepted.
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }

    override fun release(instance: T): Boolean {
        if (contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        // When the pool is full the instance is not stored, and false tells the caller it was
        // dropped.
        return false
    }
}
