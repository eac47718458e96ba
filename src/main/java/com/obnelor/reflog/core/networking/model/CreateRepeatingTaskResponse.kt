/*
 * Holds the server's reply after a repeating task is created: the required task, plus optional
 * created note instances and deleted instance ids. Tags and board lists are exposed through
 * HasTags and HasBoardLists.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateRepeatingTaskResponse(
        @Json(name = "repeating_task") val task: GetRepeatingTask,
        @Json(name = "created_instances") val notes: List<GetNote>?,
        @Json(name = "deleted_instance_ids") val deletedInstanceIds: List<Int>?,
        @Json(name = "tags") override val tags: List<Tag>?,
        @Json(name = "board_lists") override val lists: List<NBoardList>?): HasTags, HasBoardLists
