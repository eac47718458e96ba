/*
 * Carries one board list as it is exchanged over the network. Moshi annotations map each Kotlin
 * property to its snake_case JSON key, and flags such as deleted and archived are held as Int.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.math.pow

/**
 * Properties with defaults (serverId, color, boardOrder 2^14 = 16384f, isArchived 0, syncedAt) may
 * be left out of the JSON. All the others are required by the adapter.
 */
@JsonClass(generateAdapter = true)
data class NBoardList(
    @Json(name = "id") val id: String,
    @Json(name = "server_id") val serverId: Int? = null,
    @Json(name = "board_id") val boardId: String,
    @Json(name = "title") val title: String,
    @Json(name = "color") val color: String? = null,
    @Json(name = "sort_order") val sortOrder: Int,
    @Json(name = "board_order") val boardOrder: Float = 2.0f.pow(14),
    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at") val updatedAt: Long,
    @Json(name = "is_deleted") val isDeleted: Int,
    @Json(name = "is_archived") val isArchived: Int = 0,
    @Json(name = "synced_at") val syncedAt: Double? = null
)
