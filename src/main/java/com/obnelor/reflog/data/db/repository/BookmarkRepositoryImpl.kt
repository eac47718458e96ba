/*
 * Maps bookmark rows from BookmarkDao to Bookmark2 domain objects, adding tags from the tag DAO
 * and checklist metadata from the checklist repository. List reads fetch tags and metadata for all
 * ids in one call each, while single reads look them up one bookmark at a time. Suspend methods
 * run their work inside withIO; the plain ones run on the caller's thread. Deletes either remove
 * the row or trash it with a timestamp, and they remove checklist links first.
 */
package com.obnelor.reflog.data.db.repository

import bookmark.Bookmark2
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.BookmarkDao
import com.obnelor.reflog.core.db.entity.Bookmark
import com.obnelor.reflog.core.db.entity.BookmarkTag
import com.obnelor.reflog.core.db.entity.PushedBookmark
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.withIO
import app.data.dao.TagDao2
import app.bookmark.mapping.BookmarkRepository
import app.bookmarks.mapping.toBookmark
import app.bookmarks.mapping.toDomain
import app.bookmarks.mapping.toDomainList
import app.ui.nullIfEmpty
import app.tags.MiniTag
import java.time.ZonedDateTime

class BookmarkRepositoryImpl(
	private val bookmarkDao: BookmarkDao,
	private val tagRepository: TagDao2
) : BookmarkRepository {

	/**
	 * Lazy, so the checklist repository singleton is only fetched when it is first used.
	 */
	private val syncRepository by lazy {
		ChecklistRepositoryImpl.getInstance()
	}

	override suspend fun search(query: String): List<Bookmark2> {
		return withIO {
			// A null search result is treated as no matches.
			attachTagsToList(toDomainList(bookmarkDao.search(query).orEmpty())).attachLinkMetadataToList()
		}
	}

	override fun allIds(): List<String> {
		return bookmarkDao.getAll().map { it.id }
	}

	override suspend fun getBookmarksByTag(tagId: String): List<Bookmark2> {
		return withIO {
			attachTagsToList(toDomainList(bookmarkDao.getBookmarksForTagId(tagId))).attachLinkMetadataToList()
		}
	}

	override fun updatePushed(bookmarks: List<PushedBookmark>) {
		bookmarkDao.updatePushedBookmarks(bookmarks)
	}

	override suspend fun saveBookmarkWithTags(
		bookmark: Bookmark2,
		addTags: Set<MiniTag>,
		removeTags: Set<MiniTag>
	): Bookmark2 {
		// Upsert runs first, so a new bookmark has its generated id before the tag and checklist
		// links refer to it.
		return withIO {
			val saved = upsertBookmark(bookmark)
			val tagged = saveTagsForBookmark(saved, addTags, removeTags)
			saveLinkIfValid(tagged)
		}
	}

	override suspend fun getBookmark(id: String): Bookmark2? {
		return withIO { loadBookmark(id) }
	}

	override fun loadBookmark(id: String): Bookmark2? {
		return bookmarkDao.loadBookmark(id)?.let(::toDomainBookmark)
	}

	override fun saveBookmarkAndTags(
		bookmark: Bookmark2,
		tagIds: List<String>?,
		checklistId: String?
	): Boolean {
		// Unlike upsertBookmark, this never creates an id. An empty id writes nothing and returns
		// false.
		if (bookmark.id.nullIfEmpty() == null) {
			return false
		}

		tagRepository.countItemsForTag(bookmark.id)

		// save or update the bookmark
		val savedBookmark = bookmarkDao.loadBookmark(bookmark.id)
		// The existing row decides the case: no row inserts, and an existing row is updated.
		if (savedBookmark == null) {
			bookmarkDao.insert(toBookmark(bookmark))
		} else {
			bookmarkDao.update(toBookmark(bookmark))
		}

		tagRepository.countItemsForTag(bookmark.id)

		// Null or empty tagIds skip tagging. Links are made only for the tags that getTagsByIds
		// returns.
		if (tagIds != null && tagIds.emptyAsNull() != null) {
			val tags = tagRepository.getTagsByIds(tagIds)
			val bookmarkTags = tags.map { BookmarkTag(it.id, bookmark.id) }
			tagRepository.insertBookmarkTags(bookmarkTags, false)
		}

		if (checklistId != null) {
			syncRepository.setBookmarkChecklist(bookmark.id, checklistId)
		}

		return true
	}

	override fun getUnpushedBookmarks(limit: Int): List<Bookmark2> {
		return attachTagsToList(toDomainList(bookmarkDao.getUnpushedBookmarks(limit))).attachLinkMetadataToList()
	}

	override fun getUnsyncedBookmarks(limit: Int): List<Bookmark2> {
		return attachTagsToList(toDomainList(bookmarkDao.getUnsyncedBookmarks(limit))).attachLinkMetadataToList()
	}

	override fun deleteByServerIds(ids: List<Int>, permanent: Boolean): List<String> {
		// Empty input returns at once without a query. Server ids with no local row are absent
		// from the result.
		if (ids.isEmpty()) {
			return emptyList()
		}

		val deletedIds = bookmarkDao.getIdsForServerIds(ids)
		deletedIds.forEach {
			deleteOrTrash(it, permanent)
		}

		return deletedIds
	}

	override suspend fun trashBookmark(bookmark: Bookmark2): Int {
		return withIO {
			deleteOrTrash(bookmark.id, false)
		}
	}

	override suspend fun getBookmarksCount(): Int {
		return withIO {
			bookmarkDao.getBookmarksCount()
		}
	}

	override suspend fun getAllBookmarks(): List<Bookmark2> {
		return withIO {
			bookmarkDao.getAll().map { toDomainBookmark(it) }
		}
	}

	override fun getBookmarksToSync(): List<Bookmark2> {
		return bookmarkDao.getToSync().map { toDomainBookmark(it) }
	}

	/**
	 * Example: for bookmarks A and B with metadata only for A, A is copied with its checklist and
	 * B is returned unchanged.
	 */
	fun List<Bookmark2>.attachLinkMetadataToList(): List<Bookmark2> {
		val metadataByBookmarkId = syncRepository.getMetadataForBookmarks(map { it.id })
		return map { bookmark ->
			metadataByBookmarkId[bookmark.id]?.let { metadata ->
				bookmark.copy(checklist = metadata)
			} ?: bookmark
		}
	}

	private fun toDomainBookmark(bookmark: Bookmark): Bookmark2 {
		return attachLinkMetadata(attachTags(toDomain(bookmark)))
	}

	private fun attachTags(bookmark: Bookmark2): Bookmark2 {
		val tags = tagRepository.getBookmarksForTag(bookmark.id)
		return bookmark.copy(tags = tags.toSet())
	}

	/**
	 * Bookmarks missing from the tag map keep the tags they already had.
	 */
	private fun attachTagsToList(bookmarks: List<Bookmark2>): List<Bookmark2> {
		val map = tagRepository.getBookmarkItemsByTagIds(bookmarks.map { it.id })
		return bookmarks.map {
			map[it.id]?.let { tags ->
				it.copy(tags = tags)
			} ?: it
		}
	}

	private fun attachLinkMetadata(bookmark: Bookmark2): Bookmark2 {
		val metadata = syncRepository.getBookmarkMetadata(bookmark.id)
		return if (metadata != null) {
			bookmark.copy(checklist = metadata)
		} else {
			bookmark
		}
	}

	private fun upsertBookmark(bookmark: Bookmark2): Bookmark2 {
		// An empty id marks a new bookmark: a fresh id is inserted and returned on the copy.
		// Otherwise the row is updated in place.
		return if (bookmark.id.isEmpty()) {
			val id = newId()
			bookmarkDao.insert(toBookmark(bookmark.copy(id = id)))
			bookmark.copy(id = id)
		} else {
			bookmarkDao.update(toBookmark(bookmark))
			bookmark
		}
	}

	private fun saveTagsForBookmark(
		bookmark: Bookmark2,
		addTags: Set<MiniTag>,
		removeTags: Set<MiniTag>
	): Bookmark2 {
		// Returns early when there is no id or no tag change, which avoids re-reading the tags.
		if (bookmark.id.isEmpty() || (addTags.isEmpty() && removeTags.isEmpty())) {
			return bookmark
		}

		val toAdd = addTags.map { BookmarkTag(it.id, bookmark.id) }
		if (toAdd.isNotEmpty()) {
			tagRepository.insertBookmarkTags(toAdd, true)
		}

		val toRemove = removeTags.map { BookmarkTag(it.id, bookmark.id) }
		if (toRemove.isNotEmpty()) {
			tagRepository.deleteBookmarkTags(toRemove)
		}

		// Tags are read again so the result matches the stored state after the adds and removes.
		return attachTags(bookmark)
	}

	private fun saveLinkIfValid(bookmark: Bookmark2): Bookmark2 {
		if (bookmark.id.isEmpty()) {
			return bookmark
		}
		// Returns unchanged when the checklist or its id is null or empty. The !! below is reached
		// only after this check.
		bookmark.checklist?.id?.nullIfEmpty() ?: return bookmark
		syncRepository.setBookmarkChecklist(bookmark.id, bookmark.checklist!!.id)
		return bookmark
	}

	/**
	 * Checklist links are removed before the row is deleted or trashed. Trashing stores the
	 * current time in epoch seconds.
	 */
	private fun deleteOrTrash(id: String, permanent: Boolean): Int {
		tagRepository.countItemsForTag(id)
		syncRepository.deleteChecklistsForBookmark(id)
		return if (permanent) {
			bookmarkDao.deleteBookmark(id)
		} else {
			bookmarkDao.trashBookmark(id, ZonedDateTime.now().toEpochSecond())
		}
	}

	companion object {
		/**
		 * The rename is needed because the delegated property's getter would otherwise be named
		 * getInstance and clash with the function below.
		 */
		@get:JvmName("lazyInstance") // getInstance() is the accessor callers use
		private val instance: BookmarkRepository by lazy { create() }

		fun getInstance(): BookmarkRepository = instance

		/**
		 * Builds a new instance on each call, while getInstance returns the single lazy one.
		 */
		fun create(): BookmarkRepository {
			return BookmarkRepositoryImpl(
				bookmarkDao = ReflogApp.database.bookmarkDao(),
				tagRepository = TagRepositoryImpl.getInstance()
			)
		}
	}
}
