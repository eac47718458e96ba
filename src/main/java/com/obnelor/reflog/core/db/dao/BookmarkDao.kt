/*
 * Declares bookmark storage operations: insert and update, lookup by local id, mapping server ids
 * to local ids, search, trash and delete, limited batches of unpushed and unsynced rows, counts,
 * first and latest created, and clearing on logout.
 */
package com.obnelor.reflog.core.db.dao

import com.obnelor.reflog.core.db.entity.Bookmark
import com.obnelor.reflog.core.db.entity.PushedBookmark

interface BookmarkDao {
    fun insert(bookmark: Bookmark): Long

    fun update(bookmark: Bookmark): Int

    fun loadBookmark(bookmarkId: String): Bookmark?

    fun getUnpushedBookmarks(limit: Int): List<Bookmark>

    fun getUnsyncedBookmarks(limit: Int): List<Bookmark>

    /**
     * Unlike the other list queries here, search returns a nullable list, so callers must check
     * for null.
     */
    fun search(query: String): List<Bookmark>?

    fun getIdsForServerIds(ids: List<Int>): List<String>

    fun updatePushedBookmarks(items: List<PushedBookmark>): Int

    fun deleteBookmark(id: String): Int

    fun trashBookmark(id: String, updatedAt: Long): Int

    fun getAll(): List<Bookmark>

    fun getToSync(): List<Bookmark>

    fun getBookmarksForTagId(tagId: String): List<Bookmark>

    fun getBookmarksCount(): Int

    fun getFirstCreatedBookmark(): Bookmark?

    fun getLatestCreatedBookmark(): Bookmark?

    fun clearForLogout()
}
