/*
 * Carries one repeating task with optional tag ids, reminder pattern strings, a checklist and a
 * board list, each bound to the JSON key in its annotation; only the task is non-null.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.RepeatingTask
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetRepeatingTask(
        @Json(name = "repeating_task") val task: RepeatingTask,
        @Json(name = "tag_ids") val tags: List<Int>?,
        @Json(name = "reminder_patterns") val reminders: List<String>?,
        @Json(name = "checklist") val checklist: ChecklistModel?,
        @Json(name = "board_list") val boardList: RepeatingTaskBoardList?
)
