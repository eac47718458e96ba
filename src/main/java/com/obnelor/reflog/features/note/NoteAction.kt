/*
 * Defines the closed set of actions a note editor can send, each a subtype of the shared Action
 * interface. Actions that carry data are data classes, so two instances with equal fields compare
 * equal; actions with no data are singleton objects. Because the hierarchy is sealed, a `when`
 * over NoteAction can be checked for exhaustiveness. Load groups the two ways of opening an editor
 * so they can be matched together.
 */
package com.obnelor.reflog.features.note

import app.duplicate.SingleTaskDuplicateOptions
import com.obnelor.reflog.features.checklist.UpdatedChecklist as Checklist2
import app.sorting.Project
import bookmark.Bookmark
import bookmark.Bookmark2
import sharing.ShareTarget
import app.checklist.Checklist
import notes.NoteType as ItemType
import notes.ItemStatus as TaskStatus
import java.time.LocalDate
import java.time.LocalTime
import actions.Action

sealed class NoteAction: Action {
    sealed class Load: NoteAction() {
        data class LoadNote(val id: String): Load()
        /**
         * NewNote has no id, and every argument is nullable, so a note can be started with no
         * bookmark, list or extras.
         */
        data class NewNote(
            val bookmarkId: String?,
            val listId: String?,
            val extras: NoteExtras?
        ): Load()
    }


    data class ToggleNlpParsing(val currentTitle: String): NoteAction()
    /**
     * showUpdate defaults to false, so UpdateType(type) equals UpdateType(type, false).
     */
    data class UpdateType(val type: ItemType, val showUpdate: Boolean = false): NoteAction()
    data class SaveNote(
        val title: String,
        val description: String,
        val checklist: Checklist2?,
        val backRequested: Boolean
    ): NoteAction()

    data class SaveState(val title: String, val description: String): NoteAction()
    data class UpdateStatus(val status: TaskStatus): NoteAction()
    data class UpdateDate(val date: LocalDate?): NoteAction()
    data class UpdateTime(val time: LocalTime?, val source: String): NoteAction()
    /**
     * Date and time travel together, either may be null, and one source string covers both.
     */
    data class UpdateDateTime(val date: LocalDate?, val time: LocalTime?, val source: String): NoteAction()
    data class UpdateDuration(val minutes: Int?): NoteAction()
    data class UpdateBoardList(val list: Project?): NoteAction()
    /**
     * UpdateChecklist and ShareNote take app.checklist.Checklist, while SaveNote and CreateNewNote
     * take the aliased UpdatedChecklist. ChecklistCreated spells out app.checklist.Checklist2
     * because the short name Checklist2 here means that alias.
     */
    data class UpdateChecklist(val checklist: Checklist): NoteAction()
    /** The inline checklist was created for this note (ChecklistComponent.onChecklistCreated). */
    data class ChecklistCreated(val checklist: app.checklist.Checklist2): NoteAction()
    data class UpdateTitleText(val text: String, val cursorPos: Int): NoteAction()
    data class SetRepetition(val repetitionState: NoteRepetitionState): NoteAction()
    data class BookmarkLoaded(val bookmark: Bookmark): NoteAction()
    data class ShareNote(val checklist: Checklist?): NoteAction()

    /**
     * Carries the same title, description and checklist as SaveNote, but has no backRequested
     * flag.
     */
    data class CreateNewNote(val title: String, val description: String, val checklist: Checklist2?): NoteAction()
    data class DuplicateNote(val options: SingleTaskDuplicateOptions): NoteAction()

    object Undo: NoteAction()

    /**
     * These objects hold no state, so one shared instance serves every dispatch.
     */
    object Start: NoteAction()
    object Stop: NoteAction()

    object Trash: NoteAction()
    object Archive: NoteAction()
    object Pin: NoteAction()
    object Delete: NoteAction()

    object Refresh: NoteAction()
    object Cancel: NoteAction()
    object Close: NoteAction()

    // Asked for by the editor's controls; NoteViewModel handles them.
    object PickDate: NoteAction()
    object PickTime: NoteAction()
    object TogglePin: NoteAction()
    object ShowMore: NoteAction()
    object ShowAdvanced: NoteAction()
    object ClearRepetition: NoteAction()
    /**
     * Takes Bookmark2, whereas BookmarkLoaded takes Bookmark.
     */
    data class SelectBookmark(val bookmark: Bookmark2): NoteAction()
    data class Share(val target: ShareTarget): NoteAction()
    data class AddToChecklist(val checklist: Checklist): NoteAction()
}
