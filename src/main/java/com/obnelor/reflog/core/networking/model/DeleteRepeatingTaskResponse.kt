/*
 * Holds the server's reply to deleting a repeating task: its id, read from key id, and optional
 * ids of the deleted instances.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteRepeatingTaskResponse(
        @Json(name = "id")
        val taskId: Int,
        @Json(name = "deleted_instance_ids")
        val deletedInstanceIds: List<Int>?
)
