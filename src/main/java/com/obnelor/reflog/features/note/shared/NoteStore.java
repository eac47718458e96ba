/*
 * Contract for persisting note edits and deletions in Kotlin suspend form: each call takes a
 * Continuation and returns Object, either the result or the suspension marker.
 */
package com.obnelor.reflog.features.note.shared;

import kotlin.coroutines.Continuation;

import app.tasks.Note2;

public interface NoteStore {
    Object updateNote(Note2 note, boolean silent, boolean force, Continuation continuation);

    Object deleteNote(Note2 note, Continuation continuation);
}
