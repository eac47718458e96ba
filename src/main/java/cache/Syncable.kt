package cache

/** Rows that can be pushed to and pulled from the server in full. */
interface Syncable {
    suspend fun pendingCount(): Int
    suspend fun pullAll(): Int
    suspend fun pushAll(): Int
}
