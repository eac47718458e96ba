/*
 * Pairs a board list record with sync metadata for JSON transfer as a SyncableModel; the id,
 * server-id presence and deletion state all come from the wrapped record.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.networking.model.NBoardList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import sync.SyncableModel

@JsonClass(generateAdapter = true)
data class BoardListModel(
        @Json(name = "board_list") val boardList: NBoardList,

        @Json(name = "sync_id")
        override val syncId: String?,
        @Json(name = "synced_at")
        override val syncedAt: Long,
        @Json(name = "schema_version")
        override val schemaVersion: Int?
): SyncableModel {
    override val syncType: SyncableModel.SyncType
        get() = SyncableModel.SyncType.BOARD_LIST

    override fun getDisplayName(): String = "${getId()} ${syncType.typeName()}"

    override fun getId(): String = boardList.id

    override fun hasServerId(): Boolean = boardList.serverId != null

    /**
     * The record reports deletion as a number, and only exactly 1 counts as deleted.
     */
    override fun isDeleted(): Boolean = boardList.isDeleted() == 1

    /**
     * The SyncFile takes its schema version from the sync type, not from this model's own
     * schemaVersion field.
     */
    override fun toSyncFile(): SyncFile {
        return SyncFile(
                type = syncType.typeName(),
                boardList = this,
                schemaVersion = syncType.schemaVersion()
        )
    }
}
