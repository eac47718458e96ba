package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Six required keys: the four shared ones plus checklist_id and checklist_server_id.
 *
 * An entity to keep track of all the checklist items that were pushed to the server.
 *
 * @id: local id of the checklist item
 * @server_id: server id of the checklist item that was created on the server.
 * @checklist_id: local id of the checklist the item belongs to
 * @checklist_server_id: server id of that checklist
 * @updated_at: the updated_at that was used to push the data
 * @synced_at: the timestamp when the sync happened
 */
@JsonClass(generateAdapter = true)
data class PushedChecklistItem(
        @Json(name = "id") val id: String,
        @Json(name = "server_id") val serverId: Int,
        @Json(name = "checklist_id") val checklistId: String,
        @Json(name = "checklist_server_id") val checklistServerId: Int,
        @Json(name = "updated_at") val updatedAt: Long,
        @Json(name = "synced_at") val syncedAt: Double
)
