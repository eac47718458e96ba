package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Non-null fields make all four keys required to parse.
 *
 * An entity to keep track of all the checklists that were pushed to the server.
 *
 * @id: local id of the checklist
 * @server_id: server id of the checklist that was created on the server.
 * @updated_at: the updated_at that was used to push the data
 * @synced_at: the timestamp when the sync happened
 */
@JsonClass(generateAdapter = true)
data class PushedChecklist(
        @Json(name = "id") val id: String,
        @Json(name = "server_id") val serverId: Int,
        @Json(name = "updated_at") val updatedAt: Long,
        @Json(name = "synced_at") val syncedAt: Double
)
