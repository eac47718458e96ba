/*
 * Ties a repeating task id to an instance task id and an original timestamp; Moshi finds
 * RepeatingTaskInstanceJsonAdapter by its name to serialize it.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RepeatingTaskInstance(

        @Json(name = "rtask_id")
        val repeatingTaskId: String,

        @Json(name = "instance_id")
        val taskId: String,

        @Json(name = "original_timestamp")
        val timestamp: Long
)
