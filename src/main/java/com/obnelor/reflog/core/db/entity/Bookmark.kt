/*
 * Holds one bookmark record with ten properties, each mapped to a snake_case JSON key by its Json
 * annotation. serverId, priority, syncedAt and durationSeconds have defaults, so they may be left
 * out when constructing or reading from JSON, while the others are required.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Bookmark(
        @Json(name = "id")
        val id: String,
        @Json(name = "server_id")
        val serverId: Int? = null,
        @Json(name = "title")
        val title: String,
        @Json(name = "description")
        val description: String,
        @Json(name = "priority")
        val priority: Int = 0,
        @Json(name = "created_at")
        val createdAt: Long,
        @Json(name = "updated_at")
        val updatedAt: Long,
        @Json(name = "synced_at")
        val syncedAt: Double? = null,
        @Json(name = "is_deleted")
        val isDeleted: Int,
        @Json(name = "duration_seconds")
        val durationSeconds: Int? = null
)
