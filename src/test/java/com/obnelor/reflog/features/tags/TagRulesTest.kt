package com.obnelor.reflog.features.tags

import app.tags.MiniTag
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.features.tags.component.ManageTagsState
import com.obnelor.reflog.features.tags.component.ManageTagsViewModel
import com.obnelor.reflog.features.tags.component.TagAction
import com.obnelor.reflog.features.tags.component.TagReducer
import com.obnelor.reflog.features.tags.component.hasTagChanges
import com.obnelor.reflog.features.tags.component.mergeTags
import com.obnelor.reflog.features.tags.detail.TagDetailState
import com.obnelor.reflog.features.tags.detail.isTagModified
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules an item's tag editor and the tag screen rest on: picking, creating, renaming,
 * merging a new selection and deleting tags.
 */
@RunWith(RobolectricTestRunner::class)
class TagRulesTest {

    private fun tag(id: String, name: String = id, color: String? = null) = MiniTag(id, null, name, color, false)

    private val a = tag("a")
    private val b = tag("b")
    private val c = tag("c")
    private val editing = ManageTagsState(initialized = true, existing = mapOf("a" to a, "b" to b))

    @Test
    fun editor_addsRemovesAndMergesASelection() {
        // A picker selection of {b, c} against stored {a, b} adds c and removes a.
        val merged = TagReducer.reduce(editing, TagAction.UpdateTags(setOf(b, c)))
        assertEquals(mapOf("c" to c), merged.tagsToAdd)
        assertEquals(mapOf("a" to a), merged.tagsToRemove)
        assertEquals(setOf("b", "c"), merged.mergeTags().keys)
        assertTrue(merged.hasTagChanges())

        // Adding back a tag that was marked for removal cancels the removal.
        val readded = TagReducer.reduce(merged, TagAction.AddTag(a))
        assertEquals(setOf("a", "b", "c"), readded.mergeTags().keys)
        assertEquals(emptyMap<String, MiniTag>(), readded.tagsToRemove)

        // Removing an existing tag leaves it stored until the item is saved.
        val removed = TagReducer.reduce(editing, TagAction.RemoveTag(b))
        assertEquals(setOf("a"), removed.mergeTags().keys)
        assertEquals(editing.existing, removed.existing)

        // Nothing happens before the editor has loaded the item's tags.
        assertEquals(ManageTagsState(), TagReducer.reduce(ManageTagsState(), TagAction.AddTag(c)))
    }

    @Test
    fun editor_followsRenamedAndDeletedTags() {
        val pending = TagReducer.reduce(editing, TagAction.AddTag(c))

        val renamed = TagReducer.reduce(pending, TagAction.ReplaceTags(tag("a", "Work", "#ff0000")))
        assertEquals("Work", renamed.existing.getValue("a").name)
        // A rename never adds the tag where it was not present.
        assertFalse(renamed.tagsToAdd.containsKey("a"))

        val deleted = TagReducer.reduce(pending, TagAction.TagDeleted(c))
        assertEquals(setOf("a", "b"), deleted.mergeTags().keys)
        assertFalse(deleted.hasTagChanges())
    }

    @Test
    fun openEditors_hearOfTagsSavedAndDeletedElsewhere() {
        val viewModel = ManageTagsViewModel()
        val events = mutableListOf<Any?>()
        viewModel.subscribe { events.add(it) }
        val stored = Tag(id = "a", name = "Work", description = "", color = "#00ff00", createdAt = 1, updatedAt = 2, isDeleted = 0)

        ResultBus.getFirstInstance().post("tag_updated", ResultBusEvents.wrap(stored))
        ResultBus.getFirstInstance().post("tag_deleted", ResultBusEvents.wrap(stored))

        val mapped = MiniTag("a", null, "Work", "#00ff00", false)
        assertEquals(listOf(TagAction.ReplaceTags(mapped), TagAction.TagDeleted(mapped)), events)
    }

    @Test
    fun tagScreen_knowsWhenANewOrStoredTagChanged() {
        assertFalse(TagDetailState(initialized = true).isTagModified(" ", ""))
        assertTrue(TagDetailState(initialized = true).isTagModified("Work", ""))

        val stored = Tag(id = "a", name = "Work", description = "", color = "#00ff00", createdAt = 1, updatedAt = 2, isDeleted = 0)
        val loaded = TagDetailState(initialized = true, tag = stored, tagColor = stored.color)
        assertFalse(loaded.isTagModified("Work", ""))
        assertTrue(loaded.isTagModified("Office", ""))
        assertTrue(loaded.copy(tagColor = "#0000ff").isTagModified("Work", ""))
    }
}
