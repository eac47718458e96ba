/*
 * Pairs a tag id with a bookmark id as plain strings; data-class equality compares both.
 */
package com.obnelor.reflog.core.db.entity

data class BookmarkTag(
        val tagId: String,
        val bookmarkId: String
)
