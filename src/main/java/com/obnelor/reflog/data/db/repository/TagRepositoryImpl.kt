/*
 * Gives the rest of the app one place to read and write tags and their links to bookmarks, notes,
 * reminders and repeating tasks, by forwarding to a single TagDao and adding rules on top.
 * Suspending methods run their work inside withIO, while the plain methods run on whatever thread
 * calls them. Deleting a tag always clears its relations first and then either removes the row or
 * marks it deleted with a fresh updatedAt. Inserting link rows can also stamp each linked tag id
 * with the current time, and observeTags merges incoming tags against stored ones by comparing
 * updatedAt. The companion hands out one lazily built shared instance.
 */
package com.obnelor.reflog.data.db.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.TagDao
import com.obnelor.reflog.core.db.entity.BookmarkTag
import com.obnelor.reflog.core.db.entity.NoteTag
import com.obnelor.reflog.core.db.entity.ReminderTag
import com.obnelor.reflog.core.db.entity.RepeatingTaskTag
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.db.entity.TagTimestamp
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.opBulk
import com.obnelor.reflog.utils.withIO
import app.tags.MiniTag
import app.data.dao.TagDao2
import app.data.dao.TagMapper
import java.time.ZonedDateTime

/**
 * Keeps no state besides tagDao, so each result comes straight from a DAO call or from the merge
 * logic below.
 */
class TagRepositoryImpl(private val tagDao: TagDao) : TagDao2 {

    override fun allIds(): List<String> {
        return tagDao.getAllIds()
    }

    override fun getTagIdsByCodes(ids: List<Int>): List<String> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        val tags = tagDao.getByServerId(ids)
        tags.forEach {
            deleteOrUpdateTag(it, force = true)
        }
        return tags.map { it.id }
    }

    override fun getTagsByIds(ids: List<String>): List<Tag> {
        return tagDao.loadTags(ids)
    }

    override fun getReminderItemsByTagIds(ids: List<String>): Map<String, Set<MiniTag>> {
        return TagMapper.groupTagsByItem(tagDao.getTagsForReminders(ids))
    }

    override fun getRepeatingTasksForTag(id: String): List<MiniTag> {
        return tagDao.getTagsForRepeatingTask(id).map(TagMapper::toTagItem)
    }

    override fun getNoteItemsByTagIds(ids: List<String>): Map<String, Set<MiniTag>> {
        val tags = ids.opBulk(300) {
            tagDao.getTagsForNotes(it)
        }
        // The tags gathered by opBulk are grouped per item, so an item with no tags simply has no
        // key in the map.
        return TagMapper.groupTagsByItem(tags)
    }

    override fun getRepeatingItemsByTagIds(ids: List<String>): Map<String, Set<MiniTag>> {
        return TagMapper.groupTagsByItem(tagDao.getTagsForRepeatingTasks(ids))
    }

    override fun getRemindersForTag(id: String): List<MiniTag> {
        return tagDao.getTagsForReminder(id).map(TagMapper::toTagItem)
    }

    override fun countRemindersForTag(id: String): Int {
        return tagDao.deleteReminderTagsForReminder(id)
    }

    override fun getBookmarkItemsByTagIds(ids: List<String>): Map<String, Set<MiniTag>> {
        return TagMapper.groupTagsByItem(tagDao.getTagsForBookmarks(ids))
    }

    override suspend fun upsertTag(tag: Tag): Int {
        // A deleted tag loses all its relations
        if (tag.isDeleted == 1) {
            deleteRelations(tag.id)
        }
        return tagDao.upsert(tag)
    }

    override fun getBookmarksForTag(id: String): List<MiniTag> {
        return TagMapper.toTagItems(tagDao.getTagsForBookmark(id))
    }

    override fun getNotesForTag(id: String): List<MiniTag> {
        return tagDao.getTagsForNote(id).map(TagMapper::toTagItem)
    }

    override fun countItemsForTag(id: String): Int {
        return tagDao.deleteBookmarkTagsForBookmark(id)
    }

    /**
     * The search runs inside withIO so that suspending callers can use the blocking
     * getItemsForTag.
     */
    override suspend fun searchTags(query: String): List<MiniTag> = withIO {
        return@withIO getItemsForTag(query)
    }

    override fun deleteBookmarkTags(bookmarkTags: List<BookmarkTag>): Int {
        return tagDao.deleteBookmarkTags(bookmarkTags)
    }

    override fun getItemsForTag(query: String): List<MiniTag> {
        // A blank query, such as "" or "   ", loads every tag and logs each one's name and
        // archived flag. Any other text goes to tagDao.search.
        return if (query.isBlank()) {
            val tags = tagDao.loadAll().map {
                d {
                    "tag: ${it.name} -- archived: ${it.isArchived}"
                }
                it
            }
            TagMapper.toTagItems(tags)
        } else {
            TagMapper.toTagItems(tagDao.search(query))
        }
    }

    override fun countNoteTags(id: String): Int {
        return tagDao.deleteNoteTagsForNote(id)
    }

    override fun countRepeatingTaskTags(id: String): Int {
        return tagDao.deleteRepeatingTaskTagsForTask(id)
    }

    override fun deleteNoteTags(noteTags: List<NoteTag>): Int {
        return tagDao.deleteNoteTags(noteTags)
    }

    override fun deleteRepeatingTaskTags(tags: List<RepeatingTaskTag>): Int {
        if (tags.isEmpty()) {
            return 0
        }
        return tagDao.deleteRepeatingTaskTags(tags)
    }

    override fun deleteReminderTags(tags: List<ReminderTag>): Int {
        if (tags.isEmpty()) {
            return 0
        }
        return tagDao.deleteReminderTags(tags)
    }

    override fun insertBookmarkTags(
        bookmarkTags: List<BookmarkTag>,
        updateTimestamps: Boolean
    ): List<Long> {
        // When updateTimestamps is true, each element gets its own TagTimestamp, so duplicates are
        // not collapsed. For example, links to tags A, A and B write three timestamps that share
        // one epoch second.
        val ids = tagDao.insertBookmarkTags(bookmarkTags)
        if (updateTimestamps) {
            recordTimestamps(bookmarkTags.mapTo(ArrayList(bookmarkTags.size)) { it.tagId })
        }
        return ids
    }

    override fun insertNoteTags(
        noteTags: List<NoteTag>,
        updateTimestamps: Boolean
    ): List<Long> {
        val ids = tagDao.insertNoteTags(noteTags)
        if (updateTimestamps) {
            recordTimestamps(noteTags.mapTo(ArrayList(noteTags.size)) { it.tagId })
        }
        return ids
    }

    override fun insertRepeatingTaskTags(
        tags: List<RepeatingTaskTag>,
        updateTimestamps: Boolean
    ): List<Long> {
        // An empty list returns before the DAO is called. The bookmark and note variants do call
        // the DAO in that case, although recordTimestamps still skips an empty list.
        if (tags.isEmpty()) {
            return emptyList()
        }

        val ids = tagDao.insertRepeatingTaskTags(tags)
        if (updateTimestamps) {
            recordTimestamps(tags.mapTo(ArrayList(tags.size)) { it.tagId })
        }

        return ids
    }

    override fun insertReminderTags(
        tags: List<ReminderTag>,
        updateTimestamps: Boolean
    ): List<Long> {
        if (tags.isEmpty()) {
            return emptyList()
        }
        val ids = tagDao.insertReminderTags(tags)
        if (updateTimestamps) {
            recordTimestamps(tags.mapTo(ArrayList(tags.size)) { it.tagId })
        }
        return ids
    }

    override fun findTagById(id: String): Tag? {
        return tagDao.load(id)
    }

    override suspend fun findTagByTitle(name: String): List<Tag> = withIO {
        return@withIO tagDao.findByTitle(name)
    }

    override suspend fun getRecentlyUsedTags(limit: Int): List<MiniTag> = withIO {
        return@withIO tagDao.loadRecentlyUsedTags(limit).map(TagMapper::toTagItem)
    }

    override suspend fun saveTagAsync(tag: Tag): Tag = withIO {
        return@withIO saveTag(tag)
    }

    /**
     * An empty id marks a new tag: a fresh id from newId is inserted and the returned copy carries
     * it. Callers must use the returned Tag, because the argument still has the empty id. A
     * non-empty id is updated in place and returned unchanged.
     */
    fun saveTag(tag: Tag): Tag {
        if (tag.id.isEmpty()) {
            val id = newId()
            tagDao.insert(tag.copy(id = id))
            return tag.copy(id = id)
        } else {
            tagDao.update(tag)
        }

        return tag
    }

    override suspend fun deleteTagById(id: String): Tag? = withIO {
        val tag = findTagById(id) ?: return@withIO null

        return@withIO softDeleteTag(tag)
    }

    /**
     * Returns null when no tag has this id. The flag is stored as 1 or 0, and updatedAt is bumped
     * so that observeTags will skip any incoming copy whose updatedAt is not newer than this one.
     */
    override suspend fun setTagArchived(id: String, archived: Boolean): Tag? = withIO {
        val tag = findTagById(id) ?: return@withIO null
        val updated = tag.copy(
            updatedAt = ZonedDateTime.now().toEpochSecond(),
            isArchived = if (archived) 1 else 0
        )
        saveTag(updated)
        updated
    }

    /**
     * The result is a copy of the caller's tag with isDeleted = 1 and its own now() timestamp. It
     * is not re-read from the database.
     */
    override suspend fun softDeleteTag(tag: Tag): Tag = withIO {
        deleteRelations(tag.id)
        deleteOrUpdateTag(tag, force = false)
        tag.copy(
            updatedAt = ZonedDateTime.now().toEpochSecond(),
            isDeleted = 1
        )
    }

    /**
     * Merges incoming tags by id. A tag missing from the database is inserted. If the stored
     * updatedAt is at least the incoming one (stored 100 vs incoming 100), the stored copy is
     * kept. Incoming 101 vs stored 100 replaces it. The result lists inserted, then updated, then
     * kept tags, so input order is lost, and it pairs them with the number of rows written.
     */
    override fun observeTags(tags: List<Tag>): Pair<List<Tag>, Int> {
        // The map is keyed by id, so two incoming tags with the same id are both checked against
        // the same stored row.
        val dbTags = tagDao.loadTags(tags.map { it.id })
            .map { it.id to it }
            .toMap()

        val insertList = ArrayList<Tag>()
        val updateList = ArrayList<Tag>()
        val ignoredList = ArrayList<Tag>()

        tags.forEach {
            val dbTag = dbTags[it.id]

            if (dbTag == null) {
                insertList.add(it)
            } else {
                if (dbTag.updatedAt >= it.updatedAt) {
                    d {
                        "tag '${it.name}' is already updated. Skip sync"
                    }
                    // When the timestamps are the same, the db copy is considered up to date
                    ignoredList.add(dbTag)
                } else {
                    updateList.add(it)
                }
            }
        }

        // The empty checks skip DAO calls when there is nothing to write.
        if (insertList.isNotEmpty()) {
            tagDao.insertTags(insertList)
        }

        if (updateList.isNotEmpty()) {
            tagDao.updateTags(updateList)
        }

        return (insertList + updateList + ignoredList) to (insertList.size + updateList.size)
    }

    /**
     * In both branches the tag's relations are cleared first. With force the row itself is
     * deleted; without it the row stays with isDeleted = 1 and updatedAt set to now.
     */
    private fun deleteOrUpdateTag(tag: Tag, force: Boolean) {
        deleteRelations(tag.id)
        if (force) {
            tagDao.deleteTag(tag.id)
        } else {
            tagDao.update(
                tag.copy(
                    updatedAt = ZonedDateTime.now().toEpochSecond(),
                    isDeleted = 1
                )
            )
        }
    }

    private fun deleteRelations(tagId: String) {
        tagDao.deleteAllRelations(tagId)
    }

    /**
     * An empty list returns without a DAO call. Otherwise every id gets a TagTimestamp carrying
     * the same epoch second, and all of them are written in one insertTimestamps call.
     */
    private fun recordTimestamps(tagIds: List<String>) {
        if (tagIds.isEmpty()) {
            return
        }
        val time = ZonedDateTime.now().toEpochSecond()
        val timestamps = ArrayList<TagTimestamp>(tagIds.size)
        tagIds.forEach {
            timestamps.add(TagTimestamp(0, it, time))
        }
        tagDao.insertTimestamps(timestamps)
    }

    companion object {

        @get:JvmName("lazyInstance") // getInstance() is the accessor callers use
        private val instance: TagDao2 by lazy {
            create()
        }

        fun getInstance(): TagDao2 = instance

        /**
         * Each call builds a new repository that is not shared with the instance above. It reads
         * ReflogApp.database, which must already be available.
         */
        fun create(): TagDao2 {
            return TagRepositoryImpl(ReflogApp.database.tagDao())
        }
    }
}
