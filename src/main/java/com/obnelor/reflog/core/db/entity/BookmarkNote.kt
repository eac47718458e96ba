/*
 * Value holder pairing a note id with a bookmark id.
 */
package com.obnelor.reflog.core.db.entity

data class BookmarkNote(
  val noteId: String,
  val bookmarkId: String
)
