/*
 * Holds everything needed to create a repeating task: the task, tags, checklist and board list to
 * create, existing tag and checklist ids, reminder patterns and a skip flag, each under the
 * snake_case key set by its Json annotation.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.RepeatingTask
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance
import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only instances has a default, so only instance_mappings may be absent when its generated adapter
 * reads this class.
 */
@JsonClass(generateAdapter = true)
data class CreateRepeatingTaskRequest(
    @Json(name = "repeating_task") val task: RepeatingTask,
    @Json(name = "tags_to_create") val tagsToCreate: List<Tag>,
    @Json(name = "checklist_to_create") val checklistToCreate: UpdateChecklist?,
  @Json(name = "board_list_to_create") val boardListToCreate: BoardListModel?,
    @Json(name = "tag_ids") val tagIds: List<Int>,
    @Json(name = "checklist_id") val checklistId: Int?,
    @Json(name = "reminder_patterns") val reminders: List<String>,
    @Json(name = "board_list") val boardList: RepeatingTaskBoardList?,
    @Json(name = "skip_instant_generation") val skipInstantGeneration: Boolean,
    @Json(name = "instance_mappings") val instances: List<RepeatingTaskInstance>? = null
)
