/*
 * Unannotated holder pairing a note id with a tag id; unlike NoteTag, the note id comes first.
 */
package com.obnelor.reflog.core.db.entity

data class NoteTagPair(
        val noteId: String,
        val tagId: String)
