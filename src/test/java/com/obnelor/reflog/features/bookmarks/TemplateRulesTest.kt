/*
 * Checks templates (Bookmark2) against a fresh in-memory Room database and against pure functions.
 * A template is written with BookmarkMapper, linked to a tag and read back through TagMapper;
 * trashing it hides it from getAll, but the template can still be loaded. filterByTag swaps a
 * renamed tag into the templates that carry it, and isValidToSave decides when the editor may
 * save.
 */
package com.obnelor.reflog.features.bookmarks

import androidx.room.Room
import app.bookmark.mapping.BookmarkMapper
import app.data.dao.TagMapper
import app.tags.MiniTag
import bookmark.Bookmark2
import bookmark.filterByTag
import com.obnelor.reflog.core.db.ReflogDb
import com.obnelor.reflog.core.db.offMain
import com.obnelor.reflog.core.db.entity.BookmarkTag
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.features.bookmarks.detail.BookmarkEditMode
import com.obnelor.reflog.features.bookmarks.detail.BookmarkState
import com.obnelor.reflog.features.bookmarks.detail.isValidToSave
import com.obnelor.reflog.features.tags.component.ManageTagsState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import priority.Priority
import java.time.ZonedDateTime

/**
 * Templates (bookmarks): what is stored and read back for a new note, how tag renames reach them
 * and when the editor may save.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateRulesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own empty database. close()
     * then releases it.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ReflogDb::class.java).build()

    @After
    fun close() = db.close()

    /**
     * Matches the Tag row stored in the first test field for field, so mapped tags compare equal
     * to it.
     */
    private val work = MiniTag("t1", null, "Work", "#ff0000", false)
    /**
     * Whole seconds only, so the template read back can equal this one even where storage keeps
     * less than nanosecond precision.
     */
    private val created = ZonedDateTime.now().withNano(0)
    private val template = Bookmark2(id = "b1", title = "Weekly review", description = "Inbox to zero", priority = Priority.HIGH,
            durationSeconds = 1800, created = created, updated = created)

    @Test
    fun template_savedWithItsTags_readsBackForANewNote() = offMain {
        db.tagDao().insert(Tag(id = "t1", name = "Work", description = "", color = "#ff0000", createdAt = 1, updatedAt = 1, isDeleted = 0))
        db.bookmarkDao().insert(BookmarkMapper.toEntity(template))
        db.tagDao().insertBookmarkTags(listOf(BookmarkTag("t1", "b1")))

        val stored = BookmarkMapper.toDomain(db.bookmarkDao().loadBookmark("b1")!!)
        // Tags are grouped by bookmark id; getValue throws if "b1" has no tags.
        val tags = TagMapper.groupTagsByItem(db.tagDao().getTagsForBookmarks(listOf("b1")))
        // The template was built with no tags, so both sides get tags attached before they are
        // compared.
        assertEquals(template.copy(tags = setOf(work)), stored.copy(tags = tags.getValue("b1")))

        // A trashed template no longer offers itself for new notes.
        db.bookmarkDao().trashBookmark("b1", created.toEpochSecond() + 1)
        // A trashed template is gone from getAll, the list new notes choose from.
        assertEquals(emptyList<String>(), db.bookmarkDao().getAll().map { it.id })
        // It can still be loaded by id, with deleted set.
        assertTrue(BookmarkMapper.toDomain(db.bookmarkDao().loadBookmark("b1")!!).deleted)
    }

    @Test
    fun renamedTag_replacesItOnTheTemplatesThatCarryIt() {
        val other = template.copy(id = "b2", tags = setOf(MiniTag("t2", null, "Home", null, false)))
        val renamed = work.copy(name = "Office")

        // The result keeps the input order, so index 0 is the template that carried "t1".
        val updated = listOf(template.copy(tags = setOf(work)), other).filterByTag(renamed)

        assertEquals(setOf(renamed), updated[0].tags)
        // A template without the renamed tag comes back equal to the one passed in.
        assertEquals(other, updated[1])
    }

    @Test
    fun editor_savesOnlyARealChange() {
        val creating = BookmarkState(initialized = true)
        // The arguments are the title, the description and whether the checklist changed; a blank
        // title with no description is refused.
        assertFalse(creating.isValidToSave(" ", "", false))
        assertTrue(creating.isValidToSave("Weekly review", "", false))

        val editing = BookmarkState(initialized = true, mode = BookmarkEditMode.EDIT, bookmark = template,
                priority = template.priority, durationSeconds = template.durationSeconds,
                tags = ManageTagsState(initialized = true))
        // When every field equals the template's, there is nothing to save.
        assertFalse(editing.isValidToSave("Weekly review", "Inbox to zero", false))
        assertTrue(editing.copy(priority = Priority.LOW).isValidToSave("Weekly review", "Inbox to zero", false))
        assertTrue(editing.copy(tags = editing.tags.copy(tagsToAdd = mapOf("t1" to work))).isValidToSave("Weekly review", "Inbox to zero", false))
        // An updated checklist alone is enough to save.
        assertTrue(editing.isValidToSave("Weekly review", "Inbox to zero", true))
    }
}
