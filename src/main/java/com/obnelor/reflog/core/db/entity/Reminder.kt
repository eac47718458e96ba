/*
 * Holds one reminder as an immutable value that Moshi maps to and from JSON, each property bound
 * to a snake_case key. Flags such as enabled and isDeleted are stored as Int.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter at build time, so JSON lacking show_timeline or skip_sync decodes
 * with the defaults 1 and 0.
 */
@JsonClass(generateAdapter = true)
data class Reminder(
    @Json(name = "id") val id: String,
    @Json(name = "server_id") val serverId: Int? = null,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String,
    @Json(name = "repeat_mode") val mode: String,
    @Json(name = "start_timestamp") val startTimestamp: Long,

    @Json(name = "end_timestamp") val endTimestamp: Long?,
    @Json(name = "alarm_time") val secondsOfDay: Int,
    @Json(name = "duration_seconds") val durationSeconds: Int? = null,
    @Json(name = "metadata") val metadata: String,
    @Json(name = "enabled") val enabled: Int,

    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at") val updatedAt: Long,

    @Json(name = "done_note") val createNoteWhenDone: Int,
    @Json(name = "is_deleted") val isDeleted: Int,

    @Json(name = "show_timeline") val showInTimeline: Int = 1,

    @Json(name = "skip_sync") val skipSync: Int = 0,
    @Json(name = "synced_at") val syncedAt: Double? = null
)
