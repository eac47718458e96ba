package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An entity to keep track of all the notes that were pushed to the server.
 *
 * @id: local id of the note
 * @server_id: server id of the Note that was created/updated on the server.
 * @updated_at: the updated_at that was used to push the data
 * @synced_at: the timestamp when the sync happened
 * @is_deleted: whether the note is deleted
 */
@JsonClass(generateAdapter = true)
public data class PushedNote(
  @Json(name = "id") val id: String,
  @Json(name = "server_id") val serverId: Int,
  @Json(name = "updated_at") val updatedAt: Long,
  @Json(name = "synced_at") val syncedAt: Double,
  @Json(name = "is_deleted") val deleted: Int
)
