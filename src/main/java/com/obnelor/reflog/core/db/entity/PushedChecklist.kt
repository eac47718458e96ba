package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Non-null fields make all four keys required to parse.
 */
@JsonClass(generateAdapter = true)
data class PushedChecklist(
        @Json(name = "id") val id: String,
        @Json(name = "server_id") val serverId: Int,
        @Json(name = "updated_at") val updatedAt: Long,
        @Json(name = "synced_at") val syncedAt: Double
)
