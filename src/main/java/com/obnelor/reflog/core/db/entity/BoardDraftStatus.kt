/*
 * Plain value holder for an id, its list id, integer type and status, and an optional due date.
 */
package com.obnelor.reflog.core.db.entity

data class BoardDraftStatus(
    val id: String,
    val listId: String,
    val type: Int,
    val status: Int,
    val dueDate: Int?
)
