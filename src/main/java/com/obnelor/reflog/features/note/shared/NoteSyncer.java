/*
 * Single suspend-style operation that saves a note for a given NoteScreen and returns its result
 * or a suspension marker as Object.
 */
package com.obnelor.reflog.features.note.shared;

import com.obnelor.reflog.features.note.NoteScreen;

import kotlin.coroutines.Continuation;

import app.tasks.Note2;

public interface NoteSyncer {
    Object saveNote(Note2 note, NoteScreen screen, Continuation continuation);
}
