/*
 * Stores tags, the link rows tying them to notes, bookmarks, reminders and repeating tasks, and
 * tag timestamps, with the queries left abstract. upsert and upsertTags try insert and fall back
 * to update when insert reports -1. The two relation helpers delete link rows for several tags or
 * for one tag. clearForLogout empties the six tag tables through rawQuery.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import com.obnelor.reflog.core.db.entity.BookmarkTag
import com.obnelor.reflog.core.db.entity.NoteTag
import com.obnelor.reflog.core.db.entity.ReminderTag
import com.obnelor.reflog.core.db.entity.RepeatingTaskTag
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.db.entity.TagEntry
import com.obnelor.reflog.core.db.entity.TagTimestamp

abstract class TagDao {

    abstract fun insert(tag: Tag): Long

    abstract fun insertTags(tags: List<Tag>): List<Long>

    abstract fun rawQuery(query: SimpleSQLiteQuery): Int

    abstract fun update(tag: Tag): Int

    abstract fun updateTags(tags: List<Tag>): Int

    abstract fun deleteTag(id: String)

    abstract fun getUnsyncedTags(): List<Tag>

    abstract fun getUnpushedTags(): List<Tag>

    abstract fun loadTags(ids: List<String>): List<Tag>

    abstract fun getAllIds(): List<String>

    abstract fun load(id: String): Tag?

    abstract fun loadAll(): List<Tag>

    abstract fun dropAllTags()

    abstract fun getTagsForNotes(ids: List<String>): List<TagEntry>

    abstract fun getTagsForBookmarks(ids: List<String>): List<TagEntry>

    abstract fun getTagsForReminders(ids: List<String>): List<TagEntry>

    abstract fun loadRecentlyUsedTags(limit: Int): List<Tag>

    abstract fun findByTitle(title: String): List<Tag>

    abstract fun getTagsForNote(noteId: String): List<Tag>

    abstract fun getTagsForBookmark(bookmarkId: String): List<Tag>

    abstract fun getTagsForReminder(reminderId: String): List<Tag>

    abstract fun search(query: String): List<Tag>

    abstract fun deleteNoteTagsForNote(noteId: String): Int

    abstract fun deleteBookmarkTagsForBookmark(bookmarkId: String): Int

    abstract fun deleteReminderTagsForReminder(reminderId: String): Int

    abstract fun deleteNoteTagsForTag(tagId: String): Int

    abstract fun deleteBookmarkTagsForTag(tagId: String): Int

    abstract fun deleteReminderTagsForTag(tagId: String): Int

    abstract fun deleteNoteTagsForTags(tagIds: List<String>): Int

    abstract fun deleteBookmarkTagsForTags(tagIds: List<String>): Int

    abstract fun deleteReminderTagsForTags(tagIds: List<String>): Int

    abstract fun getByServerId(ids: List<Int>): List<Tag>

    abstract fun getTagsForRepeatingTasks(ids: List<String>): List<TagEntry>

    abstract fun getTagsForRepeatingTask(taskId: String): List<Tag>

    abstract fun deleteRepeatingTaskTagsForTag(tagId: String): Int

    abstract fun deleteRepeatingTaskTagsForTask(taskId: String): Int

    abstract fun insertNoteTags(noteTags: List<NoteTag>): List<Long>

    abstract fun insertBookmarkTags(bookmarkTags: List<BookmarkTag>): List<Long>

    abstract fun insertReminderTags(reminderTags: List<ReminderTag>): List<Long>

    abstract fun cleanupNoteTags(): List<NoteTag>

    abstract fun cleanupBookmarkTags(): List<BookmarkTag>

    abstract fun cleanupReminderTags(): List<ReminderTag>

    abstract fun cleanupRepeatingTaskTags(): List<RepeatingTaskTag>

    abstract fun deleteNoteTags(noteTags: List<NoteTag>): Int

    abstract fun deleteBookmarkTags(bookmarkTags: List<BookmarkTag>): Int

    abstract fun deleteReminderTags(reminderTags: List<ReminderTag>): Int

    abstract fun deleteRepeatingTaskTags(items: List<RepeatingTaskTag>): Int

    abstract fun insertRepeatingTaskTags(tags: List<RepeatingTaskTag>): List<Long>

    abstract fun deleteTagTimestampsForTag(tagId: String): Int

    abstract fun insertTimestamps(tagTimestamps: List<TagTimestamp>): List<Long>

    /**
     * Covers only note, bookmark and reminder links. Unlike deleteAllRelations, it leaves
     * repeating task links and tag timestamps in place.
     */
    open fun deleteTagsRelations(tagIds: List<String>) {
        deleteNoteTagsForTags(tagIds)
        deleteBookmarkTagsForTags(tagIds)
        deleteReminderTagsForTags(tagIds)
    }

    /**
     * Removes all four link kinds plus the tag's timestamps, but does not touch the tag row
     * itself.
     */
    open fun deleteAllRelations(tagId: String) {
        deleteNoteTagsForTag(tagId)
        deleteBookmarkTagsForTag(tagId)
        deleteReminderTagsForTag(tagId)
        deleteRepeatingTaskTagsForTag(tagId)
        deleteTagTimestampsForTag(tagId)
    }

    /**
     * Each tag gets its own insert, and an update only when that insert returns -1. The method
     * returns nothing about which path each tag took.
     */
    open fun upsertTags(tags: List<Tag>) {
        tags.forEach {
            if (insert(it) == -1L) {
                update(it)
            }
        }
    }

    /**
     * The result has two meanings: the new row id after an insert, or update's row count when
     * insert returns -1. Example: a new tag with row id 42 returns 42, and an existing tag returns
     * a count such as 1. A row id above Int.MAX_VALUE wraps in toInt.
     */
    open fun upsert(tag: Tag): Int {
        val id = insert(tag)
        // -1 means the row was not inserted, so update it instead.
        if (id == -1L) {
            return update(tag)
        }

        return id.toInt()
    }

    /**
     * The link tables and tag_timestamp are emptied before tag. No DELETE has a WHERE clause, so
     * every row goes whatever its sync state.
     */
    open fun clearForLogout() {
        rawQuery(SimpleSQLiteQuery("DELETE from note_tag"))
        rawQuery(SimpleSQLiteQuery("DELETE from bookmark_tag"))
        rawQuery(SimpleSQLiteQuery("DELETE from reminder_tag"))
        rawQuery(SimpleSQLiteQuery("DELETE from repeating_task_tag"))
        rawQuery(SimpleSQLiteQuery("DELETE from tag_timestamp"))
        rawQuery(SimpleSQLiteQuery("DELETE from tag"))
    }
}
