/*
 * Holds one user reminder record that Moshi maps to and from JSON with snake_case keys; skipSync
 * defaults to 0 when the JSON leaves it out.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserReminder(
        @Json(name = "id") val id: String,
        @Json(name = "reminder_id") val reminderId: String,
        @Json(name = "created_at") val createdAt: Long,
        @Json(name = "updated_at") val updatedAt: Long,
        @Json(name = "is_deleted") val isDeleted: Int,

        @Json(name = "skip_sync") val skipSync: Int = 0
)
