/*
 * Maps four JSON keys to non-null fields, so the generated adapter fails unless every key is
 * present and non-null.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedBoardList(
        @Json(name = "id") val id: String,
        @Json(name = "server_id") val serverId: Int,
        @Json(name = "updated_at") val updatedAt: Long,
        @Json(name = "synced_at") val syncedAt: Double
)
