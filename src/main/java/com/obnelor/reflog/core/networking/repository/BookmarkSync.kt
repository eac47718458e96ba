package com.obnelor.reflog.core.networking.repository

/** Sync of bookmarks (templates) with the server. */
interface BookmarkSync {
    fun startSync()
    suspend fun sync()
    suspend fun fetchPullCount(): Int
}
