/*
 * Pairs a bookmark record with its tag names, an optional checklist and sync metadata for JSON
 * transfer as a SyncableModel; the id, server-id presence and deletion state come from the
 * bookmark record alone.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Bookmark
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import sync.SyncableModel

@JsonClass(generateAdapter = true)
data class BookmarkModel(
        @Json(name = "bookmark") val bookmark: Bookmark,
        @Json(name = "tags") val tags: List<String>,
        @Json(name = "checklist") val checklist: ChecklistModel?,

        @Json(name = "sync_id")
        override val syncId: String?,
        @Json(name = "synced_at")
        override val syncedAt: Long,
        @Json(name = "schema_version")
        override val schemaVersion: Int?
) : SyncableModel {
    override val syncType: SyncableModel.SyncType
        get() = SyncableModel.SyncType.BOOKMARK

    override fun getDisplayName(): String = "${getId()} ${syncType.typeName()}"

    override fun getId(): String = bookmark.id

    override fun hasServerId(): Boolean = bookmark.serverId != null

    /**
     * Only a deletion value of exactly 1 on the bookmark counts as deleted; the checklist and tags
     * play no part.
     */
    override fun isDeleted(): Boolean = bookmark.isDeleted() == 1

    /**
     * The schema version here comes from the sync type rather than from this model's own
     * schemaVersion field.
     */
    override fun toSyncFile(): SyncFile {
        return SyncFile(
                type = syncType.typeName(),
                bookmark = this,
                schemaVersion = syncType.schemaVersion()
        )
    }
}
