/*
 * Connects a note editing screen's buttons to a view model: clicks either dispatch NoteAction
 * values or navigate through the fragment's router, while each initialized NoteState decides which
 * buttons are visible. The latest NoteState and CheckListState are kept in fields that later click
 * handlers read, so handlers that depend on them do nothing, or fall back, until the first
 * initialized state arrives. One-off TransientEvents from the view model close the screen, show
 * undo snackbars, open the options bottom sheet, start saving, or launch calendar and share
 * intents. The options sheet is rebuilt for every ShowOptions event from the state carried in that
 * event, and each sheet action dismisses the sheet before acting. Create this class only while the
 * fragment has a view, because init reads viewLifecycleOwner.
 */
package com.obnelor.reflog.features.note

import com.obnelor.reflog.features.note.NoteEditMode as NoteMode
import actions.Action
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.features.bookmarks.list.BookmarkListRoute
import com.obnelor.reflog.features.checklist.CheckListState
import com.obnelor.reflog.features.checklist.ChecklistController
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.addToCalendar
import com.obnelor.reflog.utils.shareNote
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.DialogViewUtils
import com.obnelor.reflog.widgets.makeTooltip
import com.obnelor.reflog.widgets.tintCompoundDrawables
import com.google.android.material.bottomsheet.BottomSheetDialog
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import duplicate.SingleTaskDuplicateOptions
import duplicate.SingleTaskDuplicateSheet
import app.events.TransientEvent
import gating.FeatureAccess
import gating.FeatureIntro
import java.time.LocalDate
import app.notes.DraftFilters
import app.notes.InstanceStatusFactory
import notes.NoteType as ItemType
import notes.ItemStatus
import app.journey.PremiumStateHolder
import util.asString
import util.dpToPx
import util.findView
import util.hideKeyboard
import util.nullIfEmpty
import util.setVisible
import util.stringRes
import util.textValue
import util.toPx

class NoteEditor(
        private val viewModel: BaseViewModel,
        checklistViewModel: ChecklistController,
        private val fragment: BaseRouteFragment,
        private val titleView: EditText,
        private val descriptionView: EditText,
        private val root: View) {

    /**
     * Listeners and observers are registered once, here; the event subscription is handed to the
     * fragment through addSubscription.
     */
    init {
        root.findViewById<View>(R.id.save_button).setOnClickListener(::onSaveClick)
        root.findViewById<View>(R.id.discard_button).setOnClickListener(::onDiscardClick)
        root.findViewById<View>(R.id.bookmark_button).setOnClickListener(::onBookmarksClick)
        root.findViewById<View>(R.id.create_from_task_button).setOnClickListener(::onCreateTaskClick)
        root.findViewById<CheckBox>(R.id.pin_to_notification).setOnClickListener(::onCheckboxClick)

        viewModel.observe(fragment.viewLifecycleOwner, ::onStateChanged)
        checklistViewModel.observe(fragment.viewLifecycleOwner, ::onChecklistChanged)
        fragment.addSubscription(viewModel.subscribeEvents(::onTransientEvents))
    }

    /**
     * Last initialized state stored by bindState; while null, updateSaveButton returns early and
     * onCreateTaskClick does nothing.
     */
    private var state: NoteState? = null
    /**
     * Last initialized checklist; showDatePicker and onConvertChecklistClick treat null as having
     * no checklist.
     */
    private var checklistState: CheckListState? = null

    private fun onCreateTaskClick(v: View) {
        // Navigates only when the note has a non-empty repeatingTaskId, the same test bindState
        // uses to show this button; navigation runs inside withDelay(120) rather than directly in
        // the click.
        state?.note?.repeatingTaskId?.let {
            nullIfEmpty(it)?.let { remoteId ->
                withDelay(120) {
                    fragment.router()?.navigateTo(RepeatingTaskRoute(remoteId), false, true)
                }
            }
        }
    }

    private fun onCheckboxClick(v: View) {
        viewModel.dispatch(NoteAction.Cancel)
    }

    private fun onStateChanged(state: NoteState?) {
        // Null and uninitialized states are ignored, so the previous binding stays on screen.
        if (state?.isInitialized == true) {
            bindState(state)
        }
    }

    private fun onChecklistChanged(checklist: CheckListState?) {
        if (checklist?.isInitialized == true) {
            setChecklist(checklist)
        }
    }

    private fun onTransientEvents(event: TransientEvent) {
        handleTransientEvent(event)
    }

    /**
     * The save button shows only in EDIT mode and only when NoteChangeChecker finds the current
     * title and description text differ from the state; bindState calls this after storing each
     * new state.
     */
    fun updateSaveButton() {
        val state = state ?: return

        root.findViewById<View>(R.id.save_button).setVisible(state.modeAlias == NoteMode.EDIT &&
                NoteChangeChecker.hasChanges(state, titleView.textValue(), descriptionView.textValue()))
    }

    /**
     * Both branches of saveNote end here, either directly or through saveAndExit.
     */
    private fun closeEditor() {
        viewModel.dispatch(NoteAction.Undo)
        fragment.router()?.navigateBack()
    }

    private fun handleTransientEvent(event: TransientEvent) {
        // Events of any other type match no branch and are ignored.
        when (event) {
            is NoteEvent.Close -> {
                hideKeyboard(fragment.requireActivity())
                fragment.router()?.navigateBack()
            }
            is NoteEvent.ShowUndo -> {
                // The undo action re-dispatches the Action carried inside the event.
                root.showSnackbar(event.message.asString(fragment.requireContext()), -1,
                        SnackbarAction(stringRes(R.string.action_undo)) { viewModel.dispatch(event.action) })
            }
            is NoteEvent.ShowOptions -> {
                showOptionsSheet(event.state)
            }
            is NoteEvent.Save -> {
                // Passing isSilent = false means this path always shows the confirmation dialog,
                // even when both fields are blank.
                saveNote(false)
            }
            is AddNoteToCalendar -> {
                addToCalendar(fragment.requireContext(), event.note)
            }
            is ShowShareOption -> {
                shareNote(fragment.requireContext(), event.note, event.checklist)
            }
            is NoteDefaults -> {
                root.showSnackbar(R.string.toast_default_message, action = null)
            }
        }
    }

    private fun setChecklist(checklist: CheckListState?) {
        this.checklistState = checklist
    }

    private fun bindState(state: NoteState) {
        this.state = state

        // CREATE mode is treated as a new note; every other mode is not.
        val isNewNote = state.modeAlias == NoteMode.CREATE

        root.findViewById<View>(R.id.discard_button).setVisible(!isNewNote)


        // Both users of this flag also require isNewNote, so the EDIT half never changes them; in
        // CREATE mode only isAdvancedOptionsExpanded counts.
        val advancedOptionsVisible = state.isAdvancedOptionsExpanded || state.modeAlias == NoteMode.EDIT
        // Example: in CREATE mode with no bookmark, advanced options expanded and 4 entries in
        // featureGuardDataAlias, the button shows; with 3 entries it stays hidden.
        val showBookmark = isNewNote && state.bookmark == null && state.featureGuardDataAlias.count() > 3
                && advancedOptionsVisible

        root.findViewById<View>(R.id.bookmark_button).setVisible(showBookmark)
        val createTaskButton = root.findView(R.id.create_from_task_button)

        // Only EDIT mode with a non-empty repeatingTaskId shows this button, which keeps it in
        // step with the guard in onCreateTaskClick.
        val showFromRepeatingTaskButton = when (state.modeAlias) {
            NoteMode.EDIT -> {
                state.note.repeatingTaskId?.let { nullIfEmpty(it) } != null
            }
            else -> false
        }
        createTaskButton.setVisible(showFromRepeatingTaskButton)

        val showPinWhenCreatingCheckBox = isNewNote && state.repetitionState == null
                && advancedOptionsVisible

        root.findViewById<CheckBox>(R.id.pin_to_notification).run {
            setVisible(showPinWhenCreatingCheckBox)
            // Outside CREATE mode the box is always unchecked, whatever
            // isPinToNotificationOnCreate holds.
            isChecked = isNewNote && state.isPinToNotificationOnCreate
        }

        // Runs last so the save button reflects the state just stored.
        updateSaveButton()
    }

    private fun showOptionsSheet(state: NoteState) {

        // Inflated without a parent; layout params are supplied by setContentView below.
        val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.note_options_sheet, null)
        val iconSize = dpToPx(fragment.requireContext(), 20)
        val sheet = BottomSheetDialog(fragment.requireContext(), R.style.BottomSheetDialogTheme)
        sheet.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        sheet.setCanceledOnTouchOutside(true)
        DialogViewUtils.bindBottomInsets(sheet, view)

        var v = view.findViewById<View>(R.id.delete_action)
        val mode = state.modeAlias
        v.setVisible(mode == NoteMode.EDIT)
        v.setOnClickListener { onDeleteClick(sheet, it)  }

        v = view.findViewById<TextView>(R.id.mark_done_action)
        v.tintCompoundDrawables(iconSize = iconSize)
        // Each status row is hidden when DraftFilters reports the task already has that status;
        // all three need EDIT mode and TASK type.
        v.setVisible(mode == NoteMode.EDIT && state.type == ItemType.TASK && !DraftFilters.isDone(state.taskStatus))
        v.setOnClickListener { onMarkDoneClick(sheet, it) }

        v = view.findViewById<TextView>(R.id.mark_pending_action)
        v.tintCompoundDrawables(iconSize = iconSize)
        v.setVisible(mode == NoteMode.EDIT && state.type == ItemType.TASK && !DraftFilters.isPending(state.taskStatus))
        v.setOnClickListener { onMarkPendingClick(sheet, it) }

        v = view.findViewById<TextView>(R.id.cancel_action)
        v.tintCompoundDrawables(iconSize = iconSize)
        v.setVisible(mode == NoteMode.EDIT && state.type == ItemType.TASK && !DraftFilters.isCancelled(state.taskStatus))
        v.setOnClickListener { onCancelClick(sheet, it) }

        v = view.findViewById<TextView>(R.id.pin_action)
        v.tintCompoundDrawables(iconSize = iconSize)
        v.setVisible(mode == NoteMode.EDIT)
        v.setOnClickListener { onPinClick(sheet, it) }

        v = view.findViewById<View>(R.id.duplicate_action)
        v.setVisible(mode == NoteMode.EDIT)
        v.setOnClickListener { onDuplicateClick(sheet, it) }

        v = view.findViewById<View>(R.id.convert_checklist_action)
        v.setVisible(mode == NoteMode.EDIT)
        v.setOnClickListener { onConvertChecklistClick(sheet, it) }

        v = view.findViewById<TextView>(R.id.add_to_calendar_action)
        v.tintCompoundDrawables(iconSize = iconSize)
        v.setVisible(mode == NoteMode.EDIT)
        v.setOnClickListener { onScheduleClick(sheet, it) }

        v = view.findViewById<TextView>(R.id.update_type_action)
        v.tintCompoundDrawables(iconSize = iconSize)
        v.setVisible(mode == NoteMode.EDIT)

        if (mode == NoteMode.EDIT) {
            // Pairs the row's label with the action to dispatch, e.g. a LOG gets set_as_task and
            // UpdateType(TASK, true); outside EDIT mode the row is hidden and gets no label or
            // listener.
            val option = when(state.type) {
                ItemType.TASK -> R.string.set_as_log to NoteAction.UpdateType(ItemType.LOG, true)
                ItemType.LOG -> R.string.set_as_task to NoteAction.UpdateType(ItemType.TASK, true)
            }

            v.setText(option.first)
            v.setOnClickListener { onTypeToggleClick(sheet, option, it) }
        }

        v = view.findViewById<TextView>(R.id.repeat_action)
        v.tintCompoundDrawables(iconSize = iconSize)
        // Offered only for tasks that have no non-empty repeatingTaskId, the opposite case from
        // create_from_task_button.
        v.setVisible(mode == NoteMode.EDIT
                && state.type == ItemType.TASK
                && state.note.repeatingTaskId?.let { nullIfEmpty(it) } == null)
        // The listener uses the state captured with this event, not the state field.
        v.setOnClickListener { onRepeatClick(sheet, state, it) }

        sheet.show()
    }

    private fun onDeleteClick(sheet: BottomSheetDialog, v: View) {
        // The sheet closes first; confirmDelete runs only if the dialog is confirmed.
        sheet.dismiss()
        val context = fragment.requireContext()
        showConfirmNoCancel(context, ConfirmType.Dismissal.instance, this::confirmDelete)
    }

    private fun confirmDelete() {
        viewModel.dispatch(NoteAction.Refresh)
    }

    private fun onMarkDoneClick(sheet: BottomSheetDialog, v: View) {
        sheet.dismiss()
        // The done status comes from InstanceStatusFactory, while pending and cancelled use
        // ItemStatus constants.
        viewModel.dispatch(NoteAction.UpdateStatus(InstanceStatusFactory.doneStatus()))
    }

    private fun onMarkPendingClick(sheet: BottomSheetDialog, v: View) {
        sheet.dismiss()
        viewModel.dispatch(NoteAction.UpdateStatus(ItemStatus.PENDING))
    }

    private fun onCancelClick(sheet: BottomSheetDialog, v: View) {
        sheet.dismiss()
        viewModel.dispatch(NoteAction.UpdateStatus(ItemStatus.CANCELLED))
        showCancelTooltip()
    }

    private fun onPinClick(sheet: BottomSheetDialog, v: View) {
        sheet.dismiss()
        // pinNote runs as the callback of FeatureIntro.showIfNeeded and checks FeatureAccess
        // again, so nothing is dispatched when the feature is unavailable.
        FeatureIntro.showIfNeeded(fragment.requireContext(), "pinned_notes", ::pinNote)
    }

    private fun pinNote() {
        if (FeatureAccess.isAvailable(fragment, "pinned_notes")) {
            viewModel.dispatch(NoteAction.Archive)
        }
    }

    private fun onDuplicateClick(sheet: BottomSheetDialog, v: View) {
        sheet.dismiss()
        viewModel.dispatch(NoteAction.Close)
    }

    private fun onConvertChecklistClick(sheet: BottomSheetDialog, v: View) {
        sheet.dismiss()
        viewModel.dispatch(NoteAction.ShareNote(checklistState?.currentChecklist))
    }

    private fun onScheduleClick(sheet: BottomSheetDialog, v: View) {
        sheet.dismiss()
        showDatePicker()
    }

    private fun onTypeToggleClick(sheet: BottomSheetDialog, option: Pair<Int, Action>, v: View) {
        sheet.dismiss()
        viewModel.dispatch(option.second)
    }

    private fun onRepeatClick(sheet: BottomSheetDialog, state: NoteState, v: View) {
        sheet.dismiss()
        // Opens the repeating task screen with this note's identifier as parentNote.
        fragment.router()?.pushPathToRouter(RepeatingTaskRoute(
                parentNote = state.note.identifier
        ))
    }

    private fun showCancelTooltip() {
        // Without a task_status_view in the layout, no tooltip is shown.
        val cancelButton = root.findViewById<View>(R.id.task_status_view) ?: return
        val manager = PremiumStateHolder.instance()
        // The same key string is checked here and then passed to setStartPage once the tooltip has
        // been shown.
        if (!manager.isSetFor("cancel_task_tooltip_shown")) {
            makeTooltip(fragment.requireContext(), stringRes(R.string.note_cancel_tooltip),
                    iconId = R.drawable.ic_call_merge_black_24dp) {
                k1(ih.a_2.TOP)
            }.I1(cancelButton, cancelButton.toPx(-48), 0)

            manager.setStartPage("cancel_task_tooltip_shown")
        }
    }

    private fun saveNote(isSilent: Boolean) {
        // Reads the fields by id rather than through titleView and descriptionView, and trims them
        // both.
        val title = root.findViewById<EditText>(R.id.note_title).text.toString().trim()
        val desc = root.findViewById<EditText>(R.id.note_desc).text.toString().trim()


        // Example: pressing Save (isSilent true) with both fields holding only spaces trims them
        // to blank and closes with no dialog; any non-blank text, or isSilent false, shows the
        // Removal confirmation, and confirming it runs saveAndExit.
        if (isSilent && title.isBlank() && desc.isBlank()) {
            closeEditor()
        } else {
            showConfirmNoCancel(fragment.requireContext(), ConfirmType.Removal.instance) { saveAndExit() }
        }
    }

    private fun saveAndExit() {
        closeEditor()
    }

    private fun showDatePicker() {
        // Also false when no checklist state has arrived yet.
        val isChecklist = checklistState?.original != null
        // The suggested date is the day after the due date, or tomorrow if there is none; e.g. a
        // note due on the 10th suggests the 11th.
        val baseDate = state?.dueTimestamp?.dateValue?.plusDays(1) ?: LocalDate.now().plusDays(1)
        SingleTaskDuplicateSheet.show(fragment, baseDate, isChecklist) { onDateSelected(it) }
    }

    private fun onDateSelected(option: SingleTaskDuplicateOptions) {
        // Forwards whichever option the sheet returned, unchanged.
        viewModel.dispatch(NoteAction.DuplicateNote(option))
    }

    private fun onSaveClick(v: View) {
        saveNote(true)
    }

    private fun onDiscardClick(v: View) {
        viewModel.dispatch(NoteAction.Pin)
    }

    private fun onBookmarksClick(v: View) {
        // Pushes the bookmark list as a new route.
        fragment.router()?.pushPathToRouter(BookmarkListRoute())
    }
}
