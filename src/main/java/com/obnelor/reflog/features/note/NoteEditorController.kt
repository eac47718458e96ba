/*
 * Connects the note editor's buttons, checklist box and options bottom sheet to a view model.
 * Clicks either post NoteAction values or navigate through the fragment's router. Note states go
 * through bindState into currentState, which drives which controls are visible, and active
 * checklist states are kept in checklistState. One-shot events from viewModel.subscribe show
 * snackbars, share, add to the calendar, open the options sheet or leave the screen. Both cached
 * states start null, so handlers that read them before the first emission fall back to defaults or
 * do nothing.
 */
package com.obnelor.reflog.features.note

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import pa.DialogType
import app.dialog.showConfirm
import app.duplicate.DuplicateOptions
import app.duplicate.SingleTaskDuplicateBottomSheet
import app.journey.UserJourneyTracker
import app.notifications.NotificationChannelDialog
import app.notifications.NotificationPermissionFlow
import notes.NoteType as ItemType
import app.tasks.NoteDefaults
import notes.ItemStatus as TaskStatus
import app.tasks.isCancelled
import app.tasks.isDone
import app.tasks.isPending
import app.tooltip.TooltipPosition
import app.tooltip.Tooltips
import app.ui.KeyboardUtils
import app.ui.dpToPx
import app.ui.dpToPxView
import app.ui.findTypedView
import app.ui.fromResId
import app.ui.trimmedText
import app.ui.nullIfEmpty
import app.ui.setVisible
import app.ui.toStringValue
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import app.events.TransientEvent
import com.obnelor.reflog.features.bookmarks.list.BookmarkListRoute
import com.obnelor.reflog.features.checklist.ChecklistState
import com.obnelor.reflog.features.checklist.ChecklistViewModel
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.addToCalendar
import com.obnelor.reflog.utils.shareNote
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.ViewSizing
import com.obnelor.reflog.widgets.basicToolTip
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.threeten.bp.LocalDate

/**
 * All listeners, observers and the event subscription are attached in init, so creating an
 * instance is enough to activate the screen. Root must contain every id looked up there and in
 * bindState.
 */
class NoteEditorController(
    viewModel: BaseViewModel,
    checklistViewModel: ChecklistViewModel,
    fragment: BaseRouteFragment,
    titleView: EditText,
    descriptionView: EditText,
    root: View
) {
    private val fragment: BaseRouteFragment
    private val root: View

    /**
     * This is the last active checklist state. Inactive emissions never clear it, and it stays
     * null until an active one arrives; the copy and date-picker actions read it.
     */
    private var checklistState: ChecklistState? = null
    /**
     * Set only by bindState with initialized states. updateSaveVisibility returns early while this
     * is null.
     */
    private var currentState: NoteState? = null

    private val descriptionField: EditText
    private val titleField: EditText
    private val viewModel: BaseViewModel

    init {
        this.fragment = fragment
        this.titleField = titleView
        this.descriptionField = descriptionView
        this.viewModel = viewModel
        this.root = root

        root.findViewById<View>(R.id.note_save).setOnClickListener {
            onSaveClick(it)
        }

        root.findViewById<View>(R.id.note_cancel).setOnClickListener {
            onCancelClick(it)
        }

        root.findViewById<View>(R.id.add_to_bookmark).setOnClickListener {
            onBookmarksClick(it)
        }

        root.findViewById<View>(R.id.create_task).setOnClickListener {
            onCreateTaskClick(it)
        }

        root.findViewById<CheckBox>(R.id.checklist).setOnClickListener {
            onChecklistToggleClick(it)
        }

        // onStateChanged drops null and uninitialized states, so views keep their layout defaults
        // until the first initialized state.
        viewModel.observe(fragment.getViewLifecycleOwner()) {
            onStateChanged(it)
        }

        checklistViewModel.observe(fragment.getViewLifecycleOwner()) {
            onChecklistChanged(it)
        }

        // The disposable goes to the fragment and no reference is kept here, so the fragment alone
        // decides when the subscription ends.
        val disposable = viewModel.subscribe(::onTransientEvents)
        fragment.addDisposable(disposable)
    }

    private fun onCreateTaskClick(view: View) {
        // The repeating task route opens only when nullIfEmpty returns non-null for the note's
        // repeating task id; otherwise the click does nothing.
        val repeat = currentState?.note?.repeatingTaskId?.let {
            nullIfEmpty(it)
        }

        if (repeat != null) {
            // Navigation is deferred through withDelay(120), and the route opens without animation
            // and with clearViews set.
            withDelay(120) {
                fragment.router()?.open(RepeatingTaskRoute(repeat), withAnimation = false, clearViews = true)
            }
        }
    }

    private fun onChecklistToggleClick(view: View) {
        // The handler ignores the box's checked state and only posts NoteAction.Cancel. The next
        // bindState sets isChecked again.
        viewModel.postAction(NoteAction.Cancel)
    }

    private fun onStateChanged(state: NoteState?) {
        if (state != null && state.isInitialized) {
            bindState(state)
        }
    }

    private fun onChecklistChanged(state: ChecklistState?) {
        if (state != null && state.isActive()) {
            setChecklistState(state)
        }
    }

    private fun closeScreen() {
        // Refresh is posted before goBack. Both the direct-close and confirmed-discard paths end
        // here.
        viewModel.postAction(NoteAction.Refresh)
        fragment.router()?.goBack()
    }

    /**
     * Events are tested in order and the first match returns. Dismiss is the last check, and
     * events matching no branch are ignored.
     */
    private fun onTransientEvents(event: TransientEvent) {
        if (event is NoteEvent.NoteDeleted) {
            val activity = fragment.requireActivity()
            // The keyboard is hidden while the activity is still reachable, before leaving the
            // screen.
            KeyboardUtils.hideKeyboard(activity)
            fragment.router()?.goBack()
            return
        }

        if (event is NoteDefaultCallbacks) {
            showSnackbar(root, R.string.note_snackbar_message, 0)
            return
        }

        if (event is AddNoteToCalendar) {
            val context = fragment.requireContext()
            addToCalendar(context, event.noteValue)
            return
        }

        if (event is ShowShareOption) {
            val context = fragment.requireContext()
            shareNote(context, event.noteItem, event.checklist)
            return
        }

        if (event is NoteEvent.NoteTypeChanged) {
            val message = event.messageValue
            val context = fragment.requireContext()
            val dbTitle = toStringValue(message, context)
            // The undo action hands the same event to onUndoAction, which posts its undoToValue
            // back to the view model.
            showSnackbar(root, dbTitle, -1, SnackbarAction(fromResId(R.string.undo)) {
                onUndoAction(event)
            })
            return
        }

        if (event is NoteEvent.ShowNoteBottomSheet) {
            showOptionsSheet(event.stateValue)
            return
        }

        if (event is NoteEvent.Dismiss) {
            // With save=false, saveOrConfirm always shows the Clear confirmation, whatever the
            // fields contain.
            saveOrConfirm(false)
        }
    }

    private fun onUndoAction(event: TransientEvent) {
        // The cast holds because only the NoteTypeChanged branch calls this method.
        viewModel.postAction((event as NoteEvent.NoteTypeChanged).undoToValue)
    }

    private fun setChecklistState(state: ChecklistState?) {
        this.checklistState = state
    }

    private fun bindState(state: NoteState) {
        this.currentState = state

        // correct is true only in CREATE mode. It gates the cancel button, the bookmark button and
        // the checklist box.
        val correct = state.modeValue == NoteEditMode.CREATE

        val cancel = root.findViewById<View>(R.id.note_cancel)
        cancel.setVisible(!correct)

        // EDIT mode always counts as expanded, while CREATE depends on isAdvancedOptionsExpanded.
        val advancedExpanded = state.isAdvancedOptionsExpanded || state.modeValue == NoteEditMode.EDIT

        val startActivityButton = root.findViewById<View>(R.id.add_to_bookmark)
        // The button needs CREATE mode, no bookmark, a count above 3 and expanded options. A count
        // of 4 shows it and 3 hides it. Because correct implies CREATE, the advancedExpanded term
        // reduces here to isAdvancedOptionsExpanded.
        startActivityButton.setVisible(correct && state.bookmark == null && state.featureGuardDataValue.count > 3 && advancedExpanded)

        val startTaskButton: View = root.findTypedView(R.id.create_task)
        // tag is true only in EDIT mode when the note has a repeating task id that nullIfEmpty
        // leaves non-null.
        val tag = state.modeValue == NoteEditMode.EDIT && state.note?.repeatingTaskId?.let { nullIfEmpty(it) } != null
        startTaskButton.setVisible(tag)

        val checklist = root.findViewById<CheckBox>(R.id.checklist)
        checklist.setVisible(correct && state.repetitionState == null && advancedExpanded)
        // Each bind rewrites isChecked, replacing any local toggle. Outside CREATE mode the box is
        // always unchecked.
        checklist.isChecked = correct && state.isPinToNotificationOnCreate

        // This must run after currentState is assigned above, because updateSaveVisibility reads
        // that field.
        updateSaveVisibility()
    }

    private fun showOptionsSheet(state: NoteState) {
        val from = LayoutInflater.from(fragment.requireContext())
        val view = from.inflate(R.layout.note_options_bottom_sheet, null)

        val context = fragment.requireContext()
        val padding = dpToPx(context, 20)

        val dialog = BottomSheetDialog(fragment.requireContext(), R.style.BottomSheetTheme)
        // The -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. They are needed because
        // inflating with a null parent drops the layout root's own params.
        dialog.setContentView(view, ViewGroup.LayoutParams(-1, -2))
        dialog.setCanceledOnTouchOutside(true)

        BottomSheetHelper.setup(dialog, view)

        // The sheet uses the state carried by the ShowNoteBottomSheet event, so later state
        // changes do not update an open sheet. Each handler dismisses the sheet before acting.
        val deleteButton = view.findViewById<View>(R.id.delete_note_action)
        deleteButton.setVisible(state.modeValue == NoteEditMode.EDIT)
        deleteButton.setOnClickListener {
            onDeleteClick(dialog, it)
        }

        val setPlanned = view.findViewById<TextView>(R.id.action_set_planned)
        ViewSizing.setIconSize(setPlanned, padding)
        // Status actions appear only for TASK items in EDIT mode, and each one hides when its
        // check matches the current status. For example, a task that passes isDone hides this item
        // but can still show pending and cancelled.
        setPlanned.setVisible(state.modeValue == NoteEditMode.EDIT && state.type == ItemType.TASK && !isDone(state.taskStatus))
        setPlanned.setOnClickListener {
            onSetPlannedClick(dialog, it)
        }

        val setPending = view.findViewById<TextView>(R.id.action_set_pending)
        ViewSizing.setIconSize(setPending, padding)
        setPending.setVisible(state.modeValue == NoteEditMode.EDIT && state.type == ItemType.TASK && !isPending(state.taskStatus))
        setPending.setOnClickListener {
            onSetPendingClick(dialog, it)
        }

        val setCancelled = view.findViewById<TextView>(R.id.action_set_cancelled)
        ViewSizing.setIconSize(setCancelled, padding)
        setCancelled.setVisible(state.modeValue == NoteEditMode.EDIT && state.type == ItemType.TASK && !isCancelled(state.taskStatus))
        setCancelled.setOnClickListener {
            onSetCancelledClick(dialog, it)
        }

        val pinToNotification = view.findViewById<TextView>(R.id.action_pin)
        ViewSizing.setIconSize(pinToNotification, padding)
        pinToNotification.setVisible(state.modeValue == NoteEditMode.EDIT)
        pinToNotification.setOnClickListener {
            onPinClick(dialog, it)
        }

        val setReminder = view.findViewById<View>(R.id.action_remind)
        setReminder.setVisible(state.modeValue == NoteEditMode.EDIT)
        setReminder.setOnClickListener {
            onRemindClick(dialog, it)
        }

        val copy = view.findViewById<View>(R.id.action_copy)
        copy.setVisible(state.modeValue == NoteEditMode.EDIT)
        copy.setOnClickListener {
            onCopyChecklistClick(dialog, it)
        }

        val schedule = view.findViewById<TextView>(R.id.action_schedule)
        ViewSizing.setIconSize(schedule, padding)
        schedule.setVisible(state.modeValue == NoteEditMode.EDIT)
        schedule.setOnClickListener {
            onScheduleClick(dialog, it)
        }

        val switchType = view.findViewById<TextView>(R.id.action_switch_type)
        ViewSizing.setIconSize(switchType, padding)
        switchType.setVisible(state.modeValue == NoteEditMode.EDIT)
        // The when has no else branch, so it must cover every item type. Both conversions pass
        // true as the second UpdateType argument.
        if (state.modeValue == NoteEditMode.EDIT) {
            // Label and action that convert the item to the other type
            val pair: Pair<Int, NoteAction.UpdateType> = when (state.type) {
                ItemType.TASK -> Pair(R.string.convert_to_log, NoteAction.UpdateType(ItemType.LOG, true))
                ItemType.LOG -> Pair(R.string.convert_to_task, NoteAction.UpdateType(ItemType.TASK, true))
            }
            switchType.setText(pair.first)
            switchType.setOnClickListener {
                onSwitchTypeClick(dialog, pair, it)
            }
        }

        val repeat = view.findViewById<TextView>(R.id.action_repeat)
        ViewSizing.setIconSize(repeat, padding)
        // cancelled is true when the note already has a non-empty repeating task id, and that
        // hides the repeat action.
        val cancelled = state.note?.repeatingTaskId?.let {
            nullIfEmpty(it)
        } != null
        repeat.setVisible(state.modeValue == NoteEditMode.EDIT && state.type == ItemType.TASK && !cancelled)
        repeat.setOnClickListener {
            onRepeatClick(dialog, state, it)
        }

        dialog.show()
    }

    private fun onDeleteClick(sheet: BottomSheetDialog, view: View?) {
        sheet.dismiss()
        val context = fragment.requireContext()
        // Nothing is discarded until the user confirms. Leaving the screen then waits for the
        // NoteDeleted event.
        showConfirm(context, DialogType.Remove) { onDeleteConfirmed() }
    }

    private fun onDeleteConfirmed() {
        viewModel.postAction(NoteAction.Discard)
    }

    private fun onSetPlannedClick(sheet: BottomSheetDialog, view: View?) {
        sheet.dismiss()
        viewModel.postAction(NoteAction.UpdateStatus(NoteDefaults.plannedStatus()))
    }

    private fun onSetPendingClick(sheet: BottomSheetDialog, view: View?) {
        sheet.dismiss()
        viewModel.postAction(NoteAction.UpdateStatus(TaskStatus.PENDING))
    }

    private fun onSetCancelledClick(sheet: BottomSheetDialog, view: View?) {
        sheet.dismiss()
        viewModel.postAction(NoteAction.UpdateStatus(TaskStatus.CANCELLED))
        // The tooltip is attempted right after the status action is posted, without waiting for
        // the resulting state.
        showCancelTooltip()
    }

    private fun onPinClick(sheet: BottomSheetDialog, view: View?) {
        sheet.dismiss()
        val context = fragment.requireContext()
        // onPinConfirmed runs only from this dialog's callback, for the "pinned_notes" channel.
        NotificationChannelDialog.showDisabledDialog(context, "pinned_notes") {
            onPinConfirmed()
        }
    }

    private fun onPinConfirmed() {
        val ensure = NotificationPermissionFlow.ensureEnabled(fragment, "pinned_notes")
        // NoteAction.Undo is posted only when ensureEnabled returns true; otherwise nothing is
        // posted.
        if (ensure) {
            viewModel.postAction(NoteAction.Undo)
        }
    }

    private fun onRemindClick(sheet: BottomSheetDialog, view: View?) {
        sheet.dismiss()
        viewModel.postAction(NoteAction.Close)
    }

    private fun onCopyChecklistClick(sheet: BottomSheetDialog, view: View?) {
        sheet.dismiss()
        // This passes the cached checklist, which is null if no active checklist state has
        // arrived.
        viewModel.postAction(NoteAction.ShareNote(checklistState?.checklist))
    }

    private fun onScheduleClick(sheet: BottomSheetDialog, view: View?) {
        sheet.dismiss()
        showDatePicker()
    }

    private fun onSwitchTypeClick(sheet: BottomSheetDialog, pair: Pair<Int, NoteAction.UpdateType>, view: View) {
        sheet.dismiss()
        viewModel.postAction(pair.second)
    }

    private fun onRepeatClick(sheet: BottomSheetDialog, state: NoteState, view: View) {
        sheet.dismiss()
        fragment.router()?.open(RepeatingTaskRoute(noteId = state.note?.noteId))
    }

    // Shows the cancel-task tooltip only once
    private fun showCancelTooltip() {
        val view = root.findViewById<View>(R.id.note_options)
        if (view != null) {
            val tracker = UserJourneyTracker.getInstance()
            // The key is recorded right after the tooltip shows, so later cancels skip it. If the
            // note_options view is missing, nothing is recorded and a later cancel can still show
            // it.
            if (!tracker.hasFirstEvent("cancel_task_tooltip_shown")) {
                val context = fragment.requireContext()
                val positionXOffset = dpToPxView(view, -48)
                basicToolTip(context, fromResId(R.string.cancel_task_tooltip), R.drawable.ic_tooltip) {
                    configureTooltip(this)
                }.show(view, positionXOffset, 0)
                tracker.onEventTracked("cancel_task_tooltip_shown")
            }
        }
    }

    private fun configureTooltip(builder: Tooltips.TooltipBuilder) {
        builder.setPosition(TooltipPosition.TOP)
    }

    private fun saveOrConfirm(save: Boolean) {
        // The texts are read from root by id rather than through titleField and descriptionField,
        // and both are trimmed.
        val title = root.findViewById<EditText>(R.id.note_title).text.toString().trim()
        val body = root.findViewById<EditText>(R.id.note_body).text.toString().trim()
        // Only save=true with both fields blank closes directly. Any text, or save=false, goes
        // through the Clear confirmation, whose confirm also ends in closeScreen. For example,
        // save=true with title "a" shows the dialog.
        if (save && title.isBlank() && body.isBlank()) {
            closeScreen()
        } else {
            val context = fragment.requireContext()
            showConfirm(context, DialogType.Clear) { onDiscardConfirmed() }
        }
    }

    private fun onDiscardConfirmed() {
        closeScreen()
    }

    private fun showDatePicker() {
        val selected = checklistState?.selectedItem != null
        // The picker starts one day after the current due date. Without a state or due date it
        // starts one day after today.
        val initialDate = currentState?.dueTimestamp?.dateValue?.plusDays(1L) ?: LocalDate.now().plusDays(1L)
        // The flag tells the sheet whether the cached checklist has a selected item; it is false
        // when no checklist state is cached.
        SingleTaskDuplicateBottomSheet.show(fragment, initialDate, selected) { onDateSelected(it) }
    }

    private fun onDateSelected(option: DuplicateOptions) {
        viewModel.postAction(NoteAction.DuplicateNote(option))
    }

    private fun onBookmarksClick(view: View?) {
        fragment.router()?.open(BookmarkListRoute())
    }

    private fun onCancelClick(view: View) {
        viewModel.postAction(NoteAction.Reset)
    }

    private fun onSaveClick(view: View) {
        saveOrConfirm(true)
    }

    /**
     * This is public so outside code, such as text watchers, can refresh the save button. Before
     * the first bound state it does nothing.
     */
    fun updateSaveVisibility() {
        val state = currentState ?: return
        val save = root.findViewById<View>(R.id.note_save)
        val title = titleField.trimmedText
        val body = descriptionField.trimmedText
        val hasChanged = NoteChanges.hasNoteChanged(state, title, body)
        // Save shows only in EDIT mode when NoteChanges reports a difference. In CREATE mode it
        // stays hidden whatever the text.
        save.setVisible(state.modeValue == NoteEditMode.EDIT && hasChanged)
    }
}
