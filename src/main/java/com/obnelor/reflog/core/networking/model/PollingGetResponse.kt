/*
 * Holds the data returned by a poll, grouped by kind of entity, with every group optional so a
 * response can carry any subset; it satisfies HasTags through tags.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PollingGetResponse(
    @Json(name = "notes") val notes: NoteGetResponse?,
    @Json(name = "templates") val templates: BookmarkGetResponse?,
    @Json(name = "reminders") val reminders: ReminderGetResponse?,
    @Json(name = "repeating_tasks") val rTasks: GetRepeatingTaskResponse?,
    @Json(name = "board_lists") val lists: BoardListGetResponse?,
    @Json(name = "tags") override val tags: List<Tag>?
): HasTags {
    /**
     * True only when every group reports empty; for tags, both null and an empty list count as
     * empty.
     */
    fun isEmpty(): Boolean {
        return notes.isEmpty() && templates.isEmpty() && reminders.isEmpty() && rTasks.isEmpty() && tags.isNullOrEmpty() && lists.isEmpty()
    }
}
