package app.bookmark.mapping

import app.tags.MiniTag
import bookmark.Bookmark2
import com.obnelor.reflog.core.db.entity.PushedBookmark

/**
 * The stored bookmarks (templates) with their tags and checklist link; BookmarkRepositoryImpl
 * keeps them in the database. A bookmark with an empty id is new: saving it gives it an id.
 */
interface BookmarkRepository {
    suspend fun search(query: String): List<Bookmark2>

    fun allIds(): List<String>

    suspend fun getBookmarksByTag(tagId: String): List<Bookmark2>

    fun updatePushed(bookmarks: List<PushedBookmark>)

    suspend fun saveBookmarkWithTags(bookmark: Bookmark2, addTags: Set<MiniTag>, removeTags: Set<MiniTag>): Bookmark2

    suspend fun getBookmark(id: String): Bookmark2?

    fun loadBookmark(id: String): Bookmark2?

    fun saveBookmarkAndTags(bookmark: Bookmark2, tagIds: List<String>?, checklistId: String?): Boolean

    fun getUnpushedBookmarks(limit: Int): List<Bookmark2>

    fun getUnsyncedBookmarks(limit: Int): List<Bookmark2>

    fun deleteByServerIds(ids: List<Int>, permanent: Boolean): List<String>

    suspend fun trashBookmark(bookmark: Bookmark2): Int

    suspend fun getBookmarksCount(): Int

    suspend fun getAllBookmarks(): List<Bookmark2>

    fun getBookmarksToSync(): List<Bookmark2>
}
