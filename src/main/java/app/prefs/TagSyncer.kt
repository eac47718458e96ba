package app.prefs

/** Sync of tags: pushes local changes, pulls the server's, or both in the background. */
interface TagSyncer {
    suspend fun syncPending()
    suspend fun fetchRemote(): Int
    fun scheduleSync()
}
