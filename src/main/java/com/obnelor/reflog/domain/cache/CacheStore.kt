package com.obnelor.reflog.domain.cache

/**
 * A [MutexCache] that holds one value of type [T]: load and await return the cached value, or run
 * the loader once and keep its result; the keys the value was loaded for can be kept beside it.
 */
class CacheStore<T> {

    private val cache = MutexCache()

    @Suppress("UNCHECKED_CAST")
    fun value(): T? = cache.getValue() as T?

    fun put(value: T?) = cache.setValue(value)

    /** The keys stored with [setKeys], or null. */
    fun get(): Any? = cache.getExtra()

    fun setKeys(keys: Any?) = cache.setExtra(keys)

    @Suppress("UNCHECKED_CAST")
    suspend fun load(loader: suspend () -> T): T = cache.getOrLoad(loader) as T

    suspend fun await(loader: suspend () -> T): T = load(loader)

    fun clear() = cache.clear()
}
