/*
 * Response model for one note with its optional tag ids, reminders, checklist and board list
 * position; it satisfies HasSingleReminder by overriding reminders.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Note
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetNote(
    @Json(name = "note")
    val note: Note,
    @Json(name = "tag_ids")
    val tags: List<Int>?,
    @Json(name = "reminders")
    override val reminders: List<NoteReminder>?,
    @Json(name = "checklist")
    val checklist: ChecklistModel?,
    @Json(name = "board_list")
    val list: BoardListOrder?
) : HasSingleReminder
