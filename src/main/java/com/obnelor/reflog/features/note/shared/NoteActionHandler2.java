/*
 * Handles an action on a note within a note screen as a Kotlin suspending call.
 */
package com.obnelor.reflog.features.note.shared;

import app.tasks.Note2;

import com.obnelor.reflog.features.note.NoteScreen;

import kotlin.coroutines.Continuation;

public interface NoteActionHandler2 {

    Object handle(Note2 note, NoteScreen screen, Continuation continuation);
}
