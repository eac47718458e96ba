package com.obnelor.reflog.core.networking.repository

/** Sync of board lists with the server. */
interface SyncBoardRepository {
    fun syncInBackground()
    suspend fun syncBoardLists()
    suspend fun pullBoardListCount(): Int
}
