/*
 * Serves as the envelope for a single synced or backed-up entity: type names the kind, and the
 * matching field holds the payload, while the other entity fields stay null by default.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * NoteModel.toSyncFile fills only type, schemaVersion and note.
 */
@JsonClass(generateAdapter = true)
data class SyncFile(
        @Json(name = "type") val type: String,

        @Json(name = "note") val note: NoteModel? = null,

        @Json(name = "tag") val tag: TagModel? = null,

        @Json(name = "board_list") val boardList: BoardListModel? = null,

        @Json(name = "bookmark") val bookmark: BookmarkModel? = null,

        @Json(name = "user_reminder") val reminder: UserReminderModel? = null,

        @Json(name = "checklist") val checklist: ChecklistModel? = null,

        @Json(name = "schema_version") val schemaVersion: Int? = null
)
