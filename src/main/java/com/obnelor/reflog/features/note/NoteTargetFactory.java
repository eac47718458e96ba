package com.obnelor.reflog.features.note;

/**
 * Creates the {@link NoteAction2.OpenNote} action: opens the existing note when a note id is
 * given, otherwise a new note.
 */
public abstract class NoteTargetFactory {

    public static final NoteAction2.OpenNote create(String noteId, String bookmarkId, String boardSection, NoteExtras extra) {
        // Any non-null noteId, even an empty one, opens that note. bookmarkId, boardSection and
        // extra are then ignored.
        if (noteId != null) {
            return new NoteAction2.OpenNote.LoadNote(noteId);
        }
        return new NoteAction2.OpenNote.NewNote(bookmarkId, boardSection, extra);
    }
}
