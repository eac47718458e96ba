package cache

/** Sync times and cursors kept by key between runs. */
interface TimestampStore {
    /** Records the current time under the key. */
    fun remove(key: String)
    fun putLong(key: String, value: Long)
    fun putDouble(key: String, value: Double)
    fun getDouble(key: String): Double
}
