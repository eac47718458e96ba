/*
 * Room join entity linking reminders to notes, so one note can have several reminders and one
 * reminder several notes.
 */
package com.obnelor.reflog.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The two-column primary key lets each reminder_id and note_id pair be stored only once.
 */
@Entity(primaryKeys = ["reminder_id", "note_id"])
data class NoteReminder(
        @ColumnInfo(name = "reminder_id") val reminderId: String,
        @ColumnInfo(name = "note_id") val noteId: String)
