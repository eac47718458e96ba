/*
 * Suspending loader of notes for a note and screen; the Object return follows Kotlin's suspend
 * convention.
 */
package com.obnelor.reflog.features.note.shared;

import com.obnelor.reflog.features.note.NoteScreen;

import java.util.List;

import app.tasks.Note2;
import kotlin.coroutines.Continuation;

public interface NoteLoader {

    Object loadNotes(Note2 note, NoteScreen screen, Continuation<? super List<? extends Note2>> continuation);

}
