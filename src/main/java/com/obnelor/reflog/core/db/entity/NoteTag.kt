/*
 * Room join entity linking tags to notes, letting each note carry many tags.
 */
package com.obnelor.reflog.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key of tag_id and note_id lets each pair appear only once.
 */
@Entity(primaryKeys = ["tag_id", "note_id"])
data class NoteTag(
        @ColumnInfo(name = "tag_id") val tagId: String,
        @ColumnInfo(name = "note_id") val noteId: String)
