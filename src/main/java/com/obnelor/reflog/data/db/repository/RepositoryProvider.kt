/*
 * Implements BookmarkRepository on top of BookmarkDao, a TagRepository holding bookmark-tag rows,
 * and a note repository used as index to link bookmarks to checklists. Reads load rows from the
 * DAO and map them to Bookmark2, then attach tags and links: in batch for lists, and per row in
 * getAll and getToSync. saveBookmark runs upsert, then updateTags, then saveLink, so the id
 * generated for a new bookmark reaches the tag rows and the link. Deletion clears tags and unlinks
 * before it removes or trashes the row.
 */
package com.obnelor.reflog.data.db.repository

import app.bookmarks.mapping.BookmarkRepository
import app.bookmarks.mapping.toBookmark
import app.bookmarks.mapping.toDomain
import app.bookmarks.mapping.toDomainList
import app.tags.TagRepository
import bookmark.Bookmark2
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.BookmarkDao
import com.obnelor.reflog.core.db.entity.Bookmark
import com.obnelor.reflog.core.db.entity.BookmarkTag
import com.obnelor.reflog.core.db.entity.PushedBookmark
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.withIO
import java.time.ZonedDateTime
import tag.Tag2
import text.nullIfEmpty

class BookmarkRepositoryProvider(
    private val bookmarkDao: BookmarkDao,
    private val tagRepository: TagRepository
) : BookmarkRepository {

    /**
     * Created only on first use, so constructing the provider does not touch
     * NoteRepositoryProvider.
     */
    private val index by lazy {
        NoteRepositoryProvider.instance()
    }

    private fun attachTags(bookmark: Bookmark2): Bookmark2 {
        // Replaces the bookmark's tags wholesale with the stored set, dropping any tags it carried
        // in memory.
        return bookmark.copy(tags = tagRepository.getTagsForBookmark(bookmark.bookmarkId).toSet())
    }

    private fun attachTagsToAll(bookmarks: List<Bookmark2>): List<Bookmark2> {
        val ids = bookmarks.map { it.bookmarkId }
        val tagsById = tagRepository.getTagsForBookmarks(ids)
        return bookmarks.map { bookmark ->
            val tags = tagsById[bookmark.bookmarkId]
            // Bookmarks with no entry in the map keep the tags they already had.
            if (tags != null) bookmark.copy(tags = tags) else bookmark
        }
    }

    private fun saveLink(bookmark: Bookmark2): Bookmark2 {
        if (bookmark.bookmarkId.isEmpty()) {
            return bookmark
        }
        // A bookmark with no checklist, or whose checklist id nullIfEmpty turns into null, is
        // returned without linking.
        if (bookmark.checklist?.id?.nullIfEmpty() == null) {
            return bookmark
        }
        index.link(bookmark.bookmarkId, bookmark.checklist!!.id)
        return bookmark
    }

    private fun updateTags(bookmark: Bookmark2, added: Set<Tag2>, removed: Set<Tag2>): Bookmark2 {
        if (bookmark.bookmarkId.isEmpty()) {
            return bookmark
        }
        // With nothing to change, the bookmark is returned as is, without reloading its tags.
        if (added.isEmpty() && removed.isEmpty()) {
            return bookmark
        }
        val toAdd = added.map { tag -> BookmarkTag(tag.id, bookmark.bookmarkId) }
        if (toAdd.isNotEmpty()) {
            // Additions run before removals, so a tag listed in both sets ends up removed.
            tagRepository.addBookmarkTags(toAdd, true)
        }
        val toRemove = removed.map { tag -> BookmarkTag(tag.id, bookmark.bookmarkId) }
        if (toRemove.isNotEmpty()) {
            tagRepository.removeBookmarkTags(toRemove)
        }
        // Reloads tags from storage so the result reflects the rows just written.
        return attachTags(bookmark)
    }

    // Inserts under a fresh id when the bookmark has none yet, otherwise updates it.
    private fun upsert(bookmark: Bookmark2): Bookmark2 {
        if (bookmark.bookmarkId.isEmpty()) {
            val id = newId()
            bookmarkDao.insert(bookmark.copy(bookmarkId = id).toBookmark())
            // The returned copy carries the generated id, which the later tag and link steps need.
            return bookmark.copy(bookmarkId = id)
        }
        bookmarkDao.update(bookmark.toBookmark())
        return bookmark
    }

    private fun delete(id: String, hardDelete: Boolean): Int {
        // Tags and the checklist link are cleared for both hard and soft deletes, before the row
        // itself changes.
        tagRepository.clearBookmarkTags(id)
        index.unlink(id)
        if (hardDelete) {
            return bookmarkDao.deleteBookmark(id)
        }
        // A soft delete marks the row as trashed with the current time in epoch seconds; either
        // branch returns the DAO's result.
        return bookmarkDao.trashBookmark(id, ZonedDateTime.now().toEpochSecond())
    }

    private fun loadDetails(bookmark: Bookmark): Bookmark2 {
        // Costs one tag lookup and one link lookup per bookmark, unlike the batch helpers used for
        // lists.
        return attachLink(attachTags(bookmark.toDomain()))
    }

    private fun attachLink(bookmark: Bookmark2): Bookmark2 {
        val link = index.findForBookmark(bookmark.bookmarkId)
        return if (link != null) bookmark.copy(checklist = link) else bookmark
    }

    fun List<Bookmark2>.enrichWithLinks(): List<Bookmark2> {
        val ids = map { it.bookmarkId }
        val merged = index.findForBookmarks(ids)
        return map { bookmark ->
            val link = merged[bookmark.bookmarkId]
            if (link != null) bookmark.copy(checklist = link) else bookmark
        }
    }

    override suspend fun search(query: String): List<Bookmark2> = withIO {
        val list = bookmarkDao.search(query)
        attachTagsToAll(list.toDomainList()).enrichWithLinks()
    }

    override fun allIds(): List<String> {
        return bookmarkDao.getAll().map { it.id }
    }

    override suspend fun getBookmarksForTag(tagId: String): List<Bookmark2> = withIO {
        val data = bookmarkDao.getBookmarksForTagId(tagId)
        attachTagsToAll(data.toDomainList()).enrichWithLinks()
    }

    override fun updatePushed(bookmarks: List<PushedBookmark>) {
        bookmarkDao.updatePushedBookmarks(bookmarks)
    }

    override fun save(bookmark: Bookmark2, tagIds: List<String>?, note: String?): Boolean {
        // Unlike saveBookmark, save never generates an id: a bookmark without one is rejected with
        // false.
        if (bookmark.bookmarkId.nullIfEmpty() == null) {
            return false
        }

        tagRepository.clearBookmarkTags(bookmark.bookmarkId)

        // Chooses insert or update by whether a row with this id already exists.
        val bd = bookmarkDao.loadBookmark(bookmark.bookmarkId)
        if (bd == null) {
            bookmarkDao.insert(bookmark.toBookmark())
        } else {
            bookmarkDao.update(bookmark.toBookmark())
        }

        tagRepository.clearBookmarkTags(bookmark.bookmarkId)

        // Only tags that findTags resolves from the given ids get rows; because of the clear
        // above, the stored tags become exactly this set.
        if (tagIds != null && tagIds.emptyAsNull() != null) {
            val tags = tagRepository.findTags(tagIds)
            val bm = tags.map { tag ->
                BookmarkTag(tag.id, bookmark.bookmarkId)
            }
            tagRepository.addBookmarkTags(bm)
        }

        if (note != null) {
            // Any non-null note is passed to the index as the link target for this bookmark.
            index.link(bookmark.bookmarkId, note)
        }

        return true
    }

    override suspend fun loadBookmark(id: String): Bookmark2? = withIO {
        getBookmark(id)
    }

    override suspend fun trash(bookmark: Bookmark2): Int = withIO {
        delete(bookmark.bookmarkId, false)
    }

    override fun getBookmark(id: String): Bookmark2? {
        val bookmark = bookmarkDao.loadBookmark(id)
        if (bookmark != null) {
            return loadDetails(bookmark)
        }
        return null
    }

    override fun getUnpushedBookmarks(limit: Int): List<Bookmark2> {
        return attachTagsToAll(bookmarkDao.getUnpushedBookmarks(limit).toDomainList()).enrichWithLinks()
    }

    override fun getUnsyncedBookmarks(limit: Int): List<Bookmark2> {
        return attachTagsToAll(bookmarkDao.getUnsyncedBookmarks(limit).toDomainList()).enrichWithLinks()
    }

    override fun deleteByServerIds(ids: List<Int>, permanent: Boolean): List<String> {
        // Returns early so the DAO is never queried with an empty id list.
        if (ids.isEmpty()) {
            return emptyList()
        }
        val idsForServerIds = bookmarkDao.getIdsForServerIds(ids)
        for (id in idsForServerIds) {
            // Server-driven deletions are hard or soft as permanent says; the returned list holds
            // the local ids found for the given server ids.
            delete(id, permanent)
        }
        return idsForServerIds
    }

    override suspend fun saveBookmark(bookmark: Bookmark2, addedTags: Set<Tag2>, removedTags: Set<Tag2>): Bookmark2 = withIO {
        val saved = upsert(bookmark)
        val tagged = updateTags(saved, addedTags, removedTags)
        saveLink(tagged)
    }

    override suspend fun count(): Int = withIO {
        bookmarkDao.getBookmarksCount()
    }

    override suspend fun getAll(): List<Bookmark2> = withIO {
        bookmarkDao.getAll().map { loadDetails(it) }
    }

    override fun getToSync(): List<Bookmark2> {
        return bookmarkDao.getToSync().map { loadDetails(it) }
    }

    companion object {
        fun create(): BookmarkRepository {
            // Wires in the DAO from the app database and the shared tag repository; each call
            // builds a new provider.
            return BookmarkRepositoryProvider(ReflogApp.database.bookmarkDao(), TagRepositoryProvider.instance())
        }
    }
}
