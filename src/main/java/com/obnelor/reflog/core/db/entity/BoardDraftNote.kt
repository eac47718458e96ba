/*
 * Holds a note id, draft id, list id, priority and createAt time.
 */
package com.obnelor.reflog.core.db.entity

data class BoardDraftNote(
  val noteId: String,
  val draftId: String,
  val listId: String,
  val priority: Int,
  val createAt: Long
)
