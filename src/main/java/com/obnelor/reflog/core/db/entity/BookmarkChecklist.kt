/*
 * Pairs a checklist id with a bookmark id as plain strings; data-class equality compares both.
 */
package com.obnelor.reflog.core.db.entity

data class BookmarkChecklist(
        val checklistId: String,
        val bookmarkId: String
)
