/*
 * Immutable value holding a string id, nullable serverId, name and nullable color; equality
 * compares all four.
 */
package com.obnelor.reflog.core.db.entity

data class MiniTag(
        val id: String,

        val serverId: Int?,

        val name: String,
        val color: String?
)
