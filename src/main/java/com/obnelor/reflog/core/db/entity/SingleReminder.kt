/*
 * Holds a one-off reminder whose @Json names map camelCase properties to snake_case keys;
 * relativeTime is the only property that may be null.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SingleReminder(
        @Json(name = "id")
        val id: String,

        @Json(name = "timestamp")
        val timestamp: Long,

        @Json(name = "type")
        val type: Int,

        @Json(name = "relative_time")
        val relativeTime: String?,

        @Json(name = "created_at")
        val createdAt: Long
)
