package cache

/** Sync of one kind of row: push, pull with a count, or both in the background. */
interface GestureHandle {
    suspend fun sync()
    suspend fun pullCount(): Int
    fun startSync()
}
