/*
 * Carries a checklist's string id, integer server id, long update time and double sync time, read
 * and written as JSON through Moshi.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedChecklist(

    @Json(name = "id")
    val id: String,

    @Json(name = "server_id")
    val serverId: Int,

    @Json(name = "updated_at")
    val updatedAt: Long,

    @Json(name = "synced_at")
    val syncedAt: Double
)
