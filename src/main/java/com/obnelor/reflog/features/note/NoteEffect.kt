package com.obnelor.reflog.features.note

import actions.Action
import app.repeating.RepeatingTask2
import app.tasks.Note2
import app.ui.UiText
import bookmark.Bookmark2
import java.time.LocalDate
import java.time.LocalTime

/** One-off effects the note editor's view model emits for its screen to carry out. */
sealed class NoteEffect {
    /** Leave the editor without saving (nothing to save). */
    object Close : NoteEffect()

    /** Ask whether to drop the unsaved changes. */
    object ConfirmExit : NoteEffect()

    /** The note to edit no longer exists. */
    object NotFound : NoteEffect()

    object SaveFailed : NoteEffect()

    data class Deleted(val note: Note2) : NoteEffect()

    data class PickDate(val date: LocalDate?) : NoteEffect()

    data class PickTime(val time: LocalTime?) : NoteEffect()

    data class RepeatingTaskCreated(val task: RepeatingTask2) : NoteEffect()

    data class Saved(val note: Note2, val isNew: Boolean, val bookmark: Bookmark2?, val listId: String?) : NoteEffect()

    /** Saved; the form is reset for the next note, seeded from this one. */
    data class SavedAndNew(val note: Note2) : NoteEffect()

    data class ShowMore(val state: NoteState) : NoteEffect()

    /** A message with an undo button that dispatches [undo]. */
    data class ShowUndo(val message: UiText, val undo: Action) : NoteEffect()

    /** Replace the title text (a parsed token was removed or rewritten) and put the cursor at [cursor]. */
    data class UpdateText(val text: String, val cursor: Int) : NoteEffect()
}

/** Open the duplicate options for this note. */
data class DuplicateNoteEffect(val note: Note2)
