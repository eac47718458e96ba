/*
 * Wraps a stored Tag with its sync bookkeeping as a JSON-serializable model whose SyncableModel
 * methods read id, deletion and server-id state from the tag and report the TAG sync type.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import sync.SyncableModel

@JsonClass(generateAdapter = true)
data class TagModel(
        @Json(name = "tag")
        val tag: Tag,
        @Json(name = "sync_id")
        val syncId: String?,
        @Json(name = "synced_at")
        val syncedAt: Long,
        @Json(name = "schema_version")
        val schemaVersion: Int?
) : SyncableModel {
    override fun getId(): String {
        return tag.id
    }

    override fun schemaVersion(): Int? {
        return schemaVersion
    }

    override fun syncId(): String? {
        return syncId
    }

    override fun syncedAt(): Long {
        return syncedAt
    }

    override fun getSyncType(): SyncType {
        return SyncType.TAG
    }

    override fun getDisplayName(): String {
        return "${getId()} ${getSyncType().value}"
    }

    /**
     * Only a stored value of exactly 1 counts as deleted; 0 or any other value reads as not
     * deleted.
     */
    override fun isDeleted(): Boolean {
        return tag.isDeleted == 1
    }

    override fun hasServerId(): Boolean {
        return tag.serverId != null
    }

    /**
     * Puts this model in the envelope's tag slot and takes schemaVersion from the sync type's
     * code, not from this model's own field; the other slots keep SyncFile's defaults.
     */
    override fun toSyncFile(): SyncFile {
        return SyncFile(
                type = getSyncType().value,
                tag = this,
                schemaVersion = getSyncType().code
        )
    }
}
