/*
 * Wraps a stored Reminder with its tags list and sync bookkeeping for JSON backup, answering
 * SyncableModel queries from the reminder's id, deletion flag and server id under the
 * USER_REMINDER sync type.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Reminder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import sync.SyncableModel

@JsonClass(generateAdapter = true)
data class UserReminderModel(
        @Json(name = "reminder")
        val reminder: Reminder,
        @Json(name = "tags")
        val tags: List<String>?,
        @Json(name = "sync_id")
        val syncId: String?,
        @Json(name = "synced_at")
        val syncedAt: Long,
        @Json(name = "schema_version")
        val schemaVersion: Int?
) : SyncableModel {
    override fun getId(): String {
        return reminder.id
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
        return SyncType.USER_REMINDER
    }

    override fun getDisplayName(): String {
        return "${getId()} ${getSyncType().value}"
    }

    /**
     * Only a stored value of exactly 1 counts as deleted.
     */
    override fun isDeleted(): Boolean {
        return reminder.isDeleted == 1
    }

    override fun hasServerId(): Boolean {
        return reminder.serverId != null
    }

    /**
     * Fills SyncFile's reminder slot, which the envelope adapter writes under the user_reminder
     * key, and sets schemaVersion from the sync type's code rather than from this model's own
     * field.
     */
    override fun toSyncFile(): SyncFile {
        return SyncFile(
                type = getSyncType().value,
                reminder = this,
                schemaVersion = getSyncType().code
        )
    }
}
