/*
 * Defines the closed set of note actions as subtypes of NoteAction2, which is itself an Action.
 * Because the hierarchy is sealed, a `when` expression over NoteAction2 that covers every subtype
 * needs no else branch, and adding a subtype makes such expressions fail to compile until they
 * handle it. Actions without data are singleton objects, matched by identity, and actions with
 * data are data classes, compared field by field.
 */
package com.obnelor.reflog.features.note

import actions.Action
import app.checklist.Checklist2
import app.duplicate.SingleTaskDuplicateOptions
import app.sorting.Project
import notes.NoteType as ItemType
import notes.ItemStatus as TaskStatus
import bookmark.Bookmark2
import com.obnelor.reflog.features.checklist.UpdatedChecklist
import java.time.LocalDate
import java.time.LocalTime

sealed class NoteAction2 : Action {

    /**
     * OpenNote is sealed as well, so a handler can match both ways of opening in one branch or
     * handle each on its own.
     */
    sealed class OpenNote : NoteAction2() {
        data class LoadNote(val id: String) : OpenNote()
        /**
         * All three parameters are nullable and have no defaults, so callers must pass null
         * explicitly for any that are absent.
         */
        data class NewNote(val bookmarkId: kotlin.String?, val listId: kotlin.String?, val extras: NoteExtras?): OpenNote()
    }

    data class BookmarkLoaded(val bookmark: Bookmark2): NoteAction2()

    object Retry: NoteAction2()

    object Close: NoteAction2()

    object Pause: NoteAction2()

    object Resume: NoteAction2()

    data class SaveState(val title: String, val description: String) : NoteAction2()

    data class SaveNote(val title: String, val description: String, val checklist: UpdatedChecklist?, val backRequested: Boolean): NoteAction2()

    data class CreateNewNote(val title: String, val description: String, val checklist: UpdatedChecklist?): NoteAction2()

    data class UpdateTitleText(val text: String, val cursorPos: Int): NoteAction2()

    /**
     * Because showUpdate defaults to false, UpdateType(type) equals UpdateType(type, false) under
     * data-class equality.
     */
    data class UpdateType(val type: ItemType, val showUpdate: Boolean = false): NoteAction2()

    data class UpdateStatus(val status: TaskStatus): NoteAction2()

    data class UpdateBoardList(val list: Project?): NoteAction2()

    data class UpdateChecklist(val checklist: Checklist2): NoteAction2()

    data class UpdateDate(val date: LocalDate?): NoteAction2()

    data class UpdateTime(val time: LocalTime?, val source: String): NoteAction2()

    data class UpdateDateTime(val date: LocalDate?, val time: LocalTime?, val source: String): NoteAction2()

    data class UpdateDuration(val minutes: Int?): NoteAction2()

    object Cancel: NoteAction2()

    data class ToggleNlpParsing(val currentTitle: String): NoteAction2()

    object Reset: NoteAction2()

    object Discard: NoteAction2()

    object Undo: NoteAction2()

    object Redo: NoteAction2()

    data class DuplicateNote(val options: SingleTaskDuplicateOptions): NoteAction2()

    data class SetRepetition(val repetitionState: NoteRepetitionState): NoteAction2()

    data class ShareNote(val checklist: Checklist2?): NoteAction2()

    object Refresh: NoteAction2()
}
