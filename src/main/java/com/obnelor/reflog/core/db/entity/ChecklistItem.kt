/*
 * Immutable item record with a list id, status, timestamps and a float sort order; the Moshi
 * annotation requests a generated JSON adapter.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChecklistItem(
        val id: String,
        val serverId: Int? = null,
        val listId: String,
        val title: String,
        val status: Int,
        val createdAt: Long,
        val updatedAt: Long,
        val completedAt: Long?,
        val order: Float,
        val deleted: Int,
        val syncedAt: Double? = null
)
