/*
 * Carries a checklist item's string id and integer server id, plus both ids of its checklist and
 * long and double timestamps, keyed by snake_case JSON names for Moshi.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedChecklistItem(

    @Json(name = "id")
    val id: String,

    @Json(name = "server_id")
    val serverId: Int,

    @Json(name = "checklist_id")
    val checklistId: String,

    @Json(name = "checklist_server_id")
    val checklistServerId: Int,

    @Json(name = "updated_at")
    val updatedAt: Long,

    @Json(name = "synced_at")
    val syncedAt: Double
)
