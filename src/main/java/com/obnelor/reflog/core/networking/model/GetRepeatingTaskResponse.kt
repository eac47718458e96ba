/*
 * Models a response holding a required list of repeating tasks plus optional tags, board lists and
 * deleted ids; tags and lists also satisfy HasTags and HasBoardLists.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetRepeatingTaskResponse (
    @Json(name = "repeating_tasks") val tasks: List<GetRepeatingTask>,
    @Json(name = "tags") override val tags: List<Tag>?,
    @Json(name = "board_lists") override val lists: List<NBoardList>?,
    @Json(name = "deleted_ids") val deletedIds: List<Int>?
): HasTags, HasBoardLists
