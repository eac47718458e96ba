package com.obnelor.reflog.data.db.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import com.obnelor.reflog.ReflogApp

/**
 * Removes for good the notes that were moved to the trash (is_deleted = 1) once nothing is left to
 * tell the server: never pushed (no server id), or synced after the delete. Their reminders,
 * checklists and board-list rows went when they were trashed. Returns the number removed.
 */
fun NoteRepository.purgeDeleted(): Int {
    val noteDao = ReflogApp.database.noteDao()
    val query = SimpleSQLiteQuery(
        "SELECT * FROM note WHERE is_deleted = ? AND (server_id IS NULL OR (synced_at IS NOT NULL AND synced_at >= updated_at))",
        arrayOf<Any>(1)
    )
    return noteDao.getNotes(query).sumOf { noteDao.deletePermanently(it.id) }
}
