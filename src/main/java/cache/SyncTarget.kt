package cache

/** A kind of row that pushes its local changes and pulls the server's. */
interface SyncTarget {
    suspend fun syncPending()
    suspend fun fetchRemote(): Int
    fun scheduleSync()
}
