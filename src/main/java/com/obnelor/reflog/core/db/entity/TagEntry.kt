/*
 * Plain holder pairing an itemId and tagId with title, color and archived flag.
 */
package com.obnelor.reflog.core.db.entity

data class TagEntry(
        val itemId: String,

        val serverId: Int?,

        val tagId: String,

        val title: String,

        val color: String?,

        val isArchived: Int
)
