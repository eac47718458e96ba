/*
 * Pairs a bookmark id with a Long timestamp under an integer id.
 */
package com.obnelor.reflog.core.db.entity

data class BookmarkTimestamp(
    val id: Int,

    val bookmarkId: String,

    val timestamp: Long
)
