package com.obnelor.reflog.features.note

import android.view.View
import android.view.ViewGroup
import guard.FeatureGuard
import premium.PremiumFeature
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.autocomplete.AutocompleteItem
import app.autocomplete.AutocompleteResult
import app.reminder.ReminderType
import app.relative.SingleRelativeReminder
import app.tasks.Note2
import bookmark.Bookmark2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.features.note.reminders.TaskReminderComponent
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.widgets.NestedScrollToggle
import com.obnelor.reflog.widgets.TaskCheckBox
import due.DueTimestamp
import java.time.ZonedDateTime
import notes.ItemStatus
import app.checklist.Checklist2
import app.tasks.NoteBoardList
import app.toolbar.AppBarOption
import app.toolbar.AppToolbar
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.board.component.selector.BoardListSelector
import com.obnelor.reflog.features.checklist.ChecklistComponent
import com.obnelor.reflog.features.checklist.ChecklistItemType
import com.obnelor.reflog.features.checklist.ChecklistViewModel
import com.obnelor.reflog.features.checklist.UpdatedChecklist
import com.obnelor.reflog.features.tags.component.ManageTagsState
import com.obnelor.reflog.features.tags.component.TagBadgeController

// The note editor (NoteFragment) calls the app's view components under these names.

/** The editor's toolbar, set up from its layout's app_toolbar. */
internal fun AppToolbar.Companion.attach(fragment: BaseRouteFragment): AppToolbar =
    requireNotNull(create(fragment)) { "the editor's layout has no app_toolbar" }

/** The icon beside the toolbar title (log or task). */
internal fun AppToolbar.setIcon(icon: Int) = setTitleIconRes(icon)

/** The toolbar's one option; null removes it. */
internal fun AppToolbar.setMenu(option: AppBarOption?) = setOption1(option)

/** The "more" option; its taps reach the fragment's onOptionSelected as "more". */
internal fun AppBarOption.PRESETS.more(): AppBarOption = moreOption

/** Shows the note's board list as the selected one (the selector keys lists by id). */
internal fun BoardListSelector.setBoard(list: NoteBoardList?) = setSelectedListName(list?.listId)

internal fun TagBadgeController.setTags(state: ManageTagsState) = render(state)

/** Drops the checklist's fragment, listener and event subscription (the view is going away). */
internal fun ChecklistComponent.release() = reset()

/** The checklist as edited on screen, null before it has loaded. */
internal fun ChecklistComponent.currentChecklist(): UpdatedChecklist? = getState()

internal fun ChecklistComponent.setOnChecklistCreated(callback: (Checklist2) -> Unit) {
    onChecklistCreated = callback
}

/** The checklist's own view model, which the editor's options act on. */
internal fun ChecklistComponent.controller(): ChecklistViewModel = getViewModel()

/** The suggestion's text as it goes into the title. */
internal val AutocompleteItem.text: String
    get() = title

/** Where the token being completed starts in the title. */
internal val AutocompleteResult.start: Int
    get() = tokenStartIndex

internal fun TaskCheckBox.setState(status: ItemStatus) {
    state = status
}

internal fun TaskCheckBox.setOnUpdateStatus(callback: (ItemStatus) -> Unit) {
    onUpdateStatus = callback
}

internal fun NestedScrollToggle.update(content: String, view: EditText) = updateScrollState(content, view)

internal fun ComposeSheetHost.Companion.create(fragment: Fragment, container: ViewGroup): ComposeSheetHost =
    attachTo(fragment, container)

/** The note's due date and time, which the checklist item screen starts from. */
internal val Note2.reminderInfo: DueTimestamp?
    get() = timestamp

/** Clears a posted result once it has been handled, so it is not delivered again. */
internal fun ResultBus.consume(key: String) = unsubscribe(key)

/** Shows the reminders that apply to the chosen reminder type; editable tells which rows may be changed. */
internal fun TaskReminderComponent.render(
    reminders: List<SingleRelativeReminder>,
    baseTime: ZonedDateTime,
    option: ReminderType,
    editable: (String) -> Boolean
) = setReminders(reminders, baseTime, option, editable)

internal fun TaskReminderComponent.setFragment(fragment: Fragment) {
    this.fragment = fragment
}

/** Reads the purchase state again (after returning from a paywall). */
internal fun TrialQuotaController.refresh() = refreshAccess()

/** The bookmark (or other source) a new note is made from. */
internal val NoteRoute.origin: String?
    get() = sourceId

/** What the route asks of the editor besides the note: its board list, draft and flags. */
internal val NoteRoute.options: NoteRoute
    get() = this

/** The saved note was imported from a bookmark, which is told through the result bus. */
internal val NoteRoute.isBookmark: Boolean
    get() = draft?.setBookmarkImportedResult == true

internal val NoteRoute.showSavedToast: Boolean
    get() = draft?.showToastWhenSaved == true

/** The action that opens the route's note, or starts a new one from its draft, source and list. */
internal fun NoteFactory.create(noteId: String?, draft: NoteExtras?, origin: String?, options: NoteRoute): NoteAction =
    if (noteId != null) {
        NoteAction.Load.LoadNote(noteId)
    } else {
        NoteAction.Load.NewNote(bookmarkId = origin, listId = options.listId, extras = draft)
    }

/** The checklist the edited note points at. */
internal val NoteState.checklistState: ChecklistRef
    get() = checklist

/** The checklist's id, null while the note has none. */
internal val ChecklistRef.checklist: String?
    get() = id

/**
 * Loads the note's checklist (by id) for a note of the given kind, only when the component shows
 * none yet, another saved one, or this one collapsed (its view made again, as on return from an
 * item opened as a task), so that edits on screen survive the editor's re-renders.
 */
internal fun ChecklistComponent.render(checklistId: String?, type: ChecklistItemType) {
    val shown = getState()?.checklist?.id
    if (shown == null || (checklistId != null && (shown != checklistId || getViewModel().value.collapsed))) {
        loadChecklist(checklistId, type)
    }
}

/**
 * Offers the upgrade for a locked feature: onResult hears the paywall's answer (as the guard's
 * onUpgrade), onDismiss that the prompt was closed.
 */
internal fun FeatureGuard.promptUpgrade(
    view: View?,
    feature: PremiumFeature,
    force: Boolean,
    onDismiss: () -> Unit,
    onResult: (Boolean) -> Unit
) = guardFeature(view, feature, force, onUpgrade = onResult, onCancelled = onDismiss)

/** The bookmark the saved note was made from, if any. */
internal val NoteEffect.Saved.source: Bookmark2?
    get() = bookmark

/** The editor's checklist item taps. */
internal object ChecklistActions {
    /** Opens a checklist item of a saved note as its own draft (NoteFactory.createChecklistItem). */
    fun openItem(itemId: String, noteId: String, date: java.time.LocalDate?): NoteRoute =
        NoteFactory.createChecklistItem(itemId, noteId, date)
}

/** The log/task switch (NoteModeSelector) hands its options as one list. */
internal fun com.obnelor.reflog.widgets.OptionSelector.setOptionsArray(vararg options: com.obnelor.reflog.widgets.OptionSelector.Option) =
    setOptions(options.toList())
