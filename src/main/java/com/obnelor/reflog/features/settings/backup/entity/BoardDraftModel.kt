/*
 * Bundles a BoardDraft with its tags, optional reminder and checklist, and sync metadata for JSON
 * backup through Moshi; its SyncableModel members take their id from the wrapped draft and use a
 * fixed BOARD_DRAFT type.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.BoardDraft
import com.obnelor.reflog.core.db.entity.SingleReminder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardDraftModel(
    @Json(name = "draft")
    val draft: BoardDraft,

    @Json(name = "tags")
    val tags: List<String>,

    @Json(name = "single_reminder")
    val reminder: SingleReminder?,

    @Json(name = "checklist")
    val checklist: ChecklistModel?,

    @Json(name = "sync_id")
    override val syncId: String?,

    @Json(name = "synced_at")
    override val syncedAt: Long,

    @Json(name = "schema_version")
    override val schemaVersion: Int?
) : SyncableModel {
    override val id: String
        get() = draft.id
    override val type: SyncEntityType
        get() = SyncEntityType.BOARD_DRAFT
    /**
     * Joins the draft id and the type key with a space, e.g. id d1 gives d1, a space, then
     * BOARD_DRAFT's key.
     */
    override val description: String
        get() = "$id ${type.key}"
    override val isSyncable: Boolean
        get() = true
    override fun isDeleted(): Boolean {
        // Only the value 1 counts as deleted; any other integer means not deleted.
        return draft.isDeleted == 1
    }

    override fun toSyncFile(): SyncFile {
        // The version comes from the type, not from this object's stored schemaVersion.
        return SyncFile(type.key, draft = this, schemaVersion = type.version)
    }
}
