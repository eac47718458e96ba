/*
 * Chooses how a note is loaded. A non-null noteId loads that note and ignores the other three
 * arguments, while a null id starts a new note from them.
 */
package com.obnelor.reflog.features.note;

public abstract class NoteSourceFactory {
    public static final NoteAction.Load newNoteSource(String noteId, String bookmarkId, String initialContent, NoteExtras extras) {
        return noteId != null ? new NoteAction.Load.LoadNote(noteId) : new NoteAction.Load.NewNote(bookmarkId, initialContent, extras);
    }
}
