package com.obnelor.reflog.features.note

import app.tasks.Note2 as Note
import app.events.TransientEvent
/**
 * Wraps a note as an event; as a data class, equality compares only the note.
 */
data class AddNoteToCalendar(val note: Note) : TransientEvent
