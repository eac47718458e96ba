/*
 * Holds a reminder's id, server_id, updated_at and synced_at values under the JSON keys that
 * PushedReminderJsonAdapter reads and writes.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedReminder(
    @Json(name = "id") val id: String,
    @Json(name = "server_id") val serverId: Int,
    @Json(name = "updated_at") val updatedAt: Long,
    @Json(name = "synced_at") val syncedAt: Double
)
