/*
 * Pairs a checklist id with the id of the note it belongs to.
 */
package com.obnelor.reflog.core.db.entity

data class NoteChecklist(
        val checklistId: String,

        val noteId: String
)
