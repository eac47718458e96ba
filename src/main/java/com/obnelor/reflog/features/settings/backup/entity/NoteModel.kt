/*
 * Holds one note for backup and sync, together with its tags, optional checklist, reminders and
 * board list, and the sync fields required by SyncableModel. The identity and state checks read
 * the wrapped Note, and toSyncFile wraps this model in a SyncFile tagged as a note.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.db.entity.SingleReminder
import com.obnelor.reflog.domain.note.NoteBoardList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import sync.SyncableModel

/**
 * The JSON names differ from some property names: reminder is stored as single_reminder and list
 * as board_list.
 */
@JsonClass(generateAdapter = true)
data class NoteModel(
        @Json(name = "note") val note: Note,

        @Json(name = "tags") val tags: List<String>,

        @Json(name = "checklist") val checklist: ChecklistModel?,

        @Json(name = "single_reminder") val reminder: SingleReminder?,

        @Json(name = "reminders") val reminders: List<SingleReminder>?,

        @Json(name = "board_list") val list: NoteBoardList?,
        
        @Json(name = "sync_id") override val syncId: String?,

        @Json(name = "synced_at") override val syncedAt: Long,

        @Json(name = "schema_version") override val schemaVersion: Int?
): SyncableModel {
    override val type: Type
        get() = Type.NOTE

    /**
     * The id always comes from the wrapped Note, not from syncId.
     */
    override fun getId(): String {
        return note.id
    }

    override fun describe(): String {
        return "${getId()} ${type.typeName}"
    }

    override fun hasServerId(): Boolean {
        return note.serverId != null
    }

    /**
     * Only the exact value 1 counts as deleted. Any other integer, 0 included, reads as not
     * deleted.
     */
    override fun isDeleted(): Boolean {
        return note.isDeleted == 1
    }

    /**
     * The file's schemaVersion comes from type.version, not from this model's own schemaVersion
     * field.
     */
    override fun toSyncFile(): SyncFile {
        return SyncFile(
                type = type.typeName,
                schemaVersion = type.version,
                note = this
        )
    }
}
