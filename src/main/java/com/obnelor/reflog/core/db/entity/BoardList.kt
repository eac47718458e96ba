/*
 * Immutable board list row keyed by a string id; serverId and syncedAt default to null and
 * isArchived to 0.
 */
package com.obnelor.reflog.core.db.entity

data class BoardList(
    val id: String,
    val serverId: Int? = null,
    val boardId: String,
    val title: String,
    val color: String?,
    val sortOrder: Int,
    val order: Float,
    val createdAt: Long,
    val updatedAt: Long,
    val isDeleted: Int,
    val isArchived: Int = 0,
    val syncedAt: Double? = null
)
