/*
 * Tag model whose properties map to snake_case JSON keys through @Json names; @JsonClass asks
 * Moshi for a dedicated adapter.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * serverId, color, isArchived and syncedAt have defaults and may be omitted from JSON, while all
 * other properties are required.
 */
@JsonClass(generateAdapter = true)
data class Tag(
    @Json(name = "id")
    val id: String,

    @Json(name = "server_id")
    val serverId: Int? = null,

    @Json(name = "name")
    val name: String,

    @Json(name = "description")
    val description: String,

    @Json(name = "color")
    val color: String? = null,

    @Json(name = "created_at")
    val createdAt: Long,

    @Json(name = "updated_at")
    val updatedAt: Long,

    @Json(name = "is_deleted")
    val isDeleted: Int,

    @Json(name = "is_archived")
    val isArchived: Int = 0,

    @Json(name = "synced_at")
    val syncedAt: Double? = null
)
