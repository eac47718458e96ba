/*
 * Suspending persistence contract for notes: save a note with new-note and sync flags, or delete
 * it.
 */
package com.obnelor.reflog.features.note.shared;

import app.tasks.Note2;

import kotlin.coroutines.Continuation;

public interface NoteSaver {

    Object save(Note2 note, boolean isNew, boolean shouldSync, Continuation continuation);

    Object delete(Note2 note, Continuation continuation);
}
