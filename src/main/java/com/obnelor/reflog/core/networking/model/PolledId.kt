/*
 * Holds server_id, synced_at as a Double and is_deleted as an Int, and all three are non-null.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PolledId(
        @Json(name = "server_id") val serverId: Int,
        @Json(name = "synced_at") val syncedAt: Double,
        @Json(name = "is_deleted") val deleted: Int
)
