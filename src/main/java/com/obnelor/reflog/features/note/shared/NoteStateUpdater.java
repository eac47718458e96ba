/*
 * Suspending updater that applies a note's state and reports success as a Boolean;
 * applyWithOptions adds task-completion and recurrence switches.
 */
package com.obnelor.reflog.features.note.shared;

import app.tasks.Note2;
import kotlin.coroutines.Continuation;

public interface NoteStateUpdater {

    Object apply(Note2 note, Continuation<? super Boolean> continuation);

    Object applyWithOptions(Note2 note, boolean isCompletableTask, boolean shouldProcessRecurrence, Continuation<? super Boolean> continuation);

}
