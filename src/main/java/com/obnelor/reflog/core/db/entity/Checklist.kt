/*
 * Checklist serves as both a Room table and a Moshi JSON model, with matching snake_case names for
 * columns and JSON keys.
 */
package com.obnelor.reflog.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(tableName = "checklist")
data class Checklist(

    @Json(name = "id")
    @PrimaryKey
    val id: String,

    @Json(name = "server_id")
    @ColumnInfo(name = "server_id")
    val serverId: Int? = null,

    @Json(name = "title")
    val title: String,

    @Json(name = "created_at")
    @ColumnInfo(name = "created_at")
    val createdAt: Long,

    @Json(name = "updated_at")
    @ColumnInfo(name = "updated_at")
    val updatedAt: Long,

    @Json(name = "synced_at")
    @ColumnInfo(name = "synced_at")
    val syncedAt: Double? = null,

    @Json(name = "deleted")
    val deleted: Int
)

/**
 * A null syncedAt counts as changed; otherwise updatedAt, turned into a Double, must be strictly
 * greater, so updatedAt 1000 with syncedAt 1000.0 gives false.
 */
fun ChecklistItem.updatedAfterSync(): Boolean {
    return syncedAt == null ||(updatedAt.toDouble() > syncedAt)
}
