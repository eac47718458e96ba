/*
 * Runs the note editing screen: it wires the layout's buttons to dispatch NoteAction values to the
 * view model, shows or hides controls from each ready NoteEditState, and reacts to one-off
 * TransientEvents such as deletion, errors, undo and the options sheet. Ready states from the view
 * model pass through bindState into the state field. That field is later read by updateSaveButton,
 * the image link click and the date picker. The latest loaded checklist state is kept separately
 * and read by the checklist option and the date picker. The options bottom sheet is rebuilt for
 * every ShowOptions event, and each of its items dismisses the sheet before dispatching or
 * navigating.
 */
package com.obnelor.reflog.features.note

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obnelor.reflog.utils.Snackbar
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.features.bookmarks.list.BookmarkListRoute
import com.obnelor.reflog.features.checklist.ChecklistState
import com.obnelor.reflog.features.checklist.ChecklistViewModel
import com.obnelor.reflog.features.task.repeating.details.TaskDetailsRoute
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.addToCalendar
import com.obnelor.reflog.utils.shareNote
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetViews
import com.obnelor.reflog.widgets.Tooltips
import com.obnelor.reflog.widgets.WidgetTextHelper
import c7.FeatureFlags
import c9.DatePicker
import c9.DatePickerResult
import pa.ConfirmationDialog
import pa.ConfirmationType
import q7.ItemStatus
import notes.NoteType
import q7.StatusHelper
import q7.TaskActions
import notification.ui.ChannelBlockedDialog
import notification.ui.NotificationPermissionHelper
import v5.DimensUtils
import v5.ImageResources
import v5.KeyboardUtils
import v5.ViewUtils
import vg.Placement
import app.events.TransientEvent
import java.time.LocalDate

/**
 * Must be constructed once the fragment's view exists, because the init block binds observers to
 * fragment.viewLifecycleOwner and looks up views in root immediately.
 */
class NoteEditorView(
    private val viewModel: BaseViewModel<NoteEditState>,
    checklistViewModel: ChecklistViewModel,
    private val fragment: BaseRouteFragment,
    private val titleView: EditText,
    private val descriptionView: EditText,
    private val root: View
) {
    /**
     * Last state that passed the isReady check; stays null until the first one arrives, and every
     * reader treats null as nothing to do.
     */
    private var state: NoteEditState? = null
    /**
     * Last checklist state that reported isLoaded; null until then, so checklist-dependent actions
     * receive null rather than items.
     */
    private var checklistState: ChecklistState? = null

    /**
     * All click listeners are attached before the observers, so no state has been bound yet when
     * they are installed and each listener reads the fields at click time.
     */
    init {
        root.findViewById<View>(R.id.save_note).setOnClickListener {
            trySave(true)
        }
        root.findViewById<View>(R.id.delete_note).setOnClickListener {
            viewModel.dispatch(NoteAction.Dismiss)
        }
        root.findViewById<View>(R.id.open_bookmarks_button).setOnClickListener {
            fragment.router()?.navigate(BookmarkListRoute())
        }
        // Each step returns early on null: no bound state, no link, or a link from which
        // ImageResources.extractImageId finds no id all make the click do nothing.
        root.findViewById<View>(R.id.note_image_link).setOnClickListener { view ->
            val state = state?.note ?: return@setOnClickListener
            val link = state.link ?: return@setOnClickListener
            val id = ImageResources.extractImageId(link) ?: return@setOnClickListener
            // Navigation is deferred through withDelay(120) instead of running inside the click
            // callback.
            withDelay(120) {
                fragment.router()?.navigateTo(TaskDetailsRoute(id), false, true)
            }
        }

        root.findViewById<CheckBox>(R.id.pin_checkbox).setOnClickListener { view ->
            viewModel.dispatch(NoteAction.ChecklistToggle)
        }

        // Null and not-ready states are skipped, so bindState only ever sees ready states and the
        // state field never goes back to an earlier, unready value.
        viewModel.observe(fragment.viewLifecycleOwner) { state ->
            if (state != null && state.isReady()) {
                bindState(state)
            }
        }

        // Only loaded checklist states are stored; earlier emissions leave checklistState
        // unchanged.
        checklistViewModel.observe(fragment.viewLifecycleOwner) { state ->
            if (state != null && state.isLoaded()) {
                setChecklistState(state)
            }
        }

        // The transient subscription is handed to the fragment's addSubscription rather than kept
        // in this class.
        fragment.addSubscription(viewModel.subscribeTransient(::onTransientEvents))
    }

    /**
     * Safe to call before any state is bound: it returns without touching the button. bindState
     * calls it after every bind so visibility follows the latest mode.
     */
    fun updateSaveButton() {
        state.let { state ->
            if (state == null) {
                return
            }
            // Visible only in EDIT mode and only when canSave accepts the current title and
            // description text, so typing can change the result without a new state.
            ViewUtils.setVisible(root.findViewById(R.id.save_note), state.mode == NoteEditMode.EDIT && canSave(state, ViewUtils.text(titleView), ViewUtils.text(descriptionView)))
        }
    }

    private fun trySave(showConfirmationDialog: Boolean) {
        val title = root.findViewById<EditText>(R.id.note_title_input).text.toString().trim()
        val description = root.findViewById<EditText>(R.id.note_description_input).text.toString().trim()

        if (!showConfirmationDialog || (title.isBlank() && description.isBlank())) {
            closeScreen()
        } else {
            val context = fragment.requireContext()
            ConfirmationDialog.show(context, ConfirmationType.Discard) {
                closeScreen()
            }
        }
    }

    /**
     * Cancel is dispatched before leaving, so the view model receives it while this screen is
     * still the current route.
     */
    private fun closeScreen() {
        viewModel.dispatch(NoteAction.Cancel)
        fragment.router()?.goBack()
    }

    /**
     * Each branch handles one event kind; event kinds not listed fall through the when and are
     * ignored.
     */
    private fun onTransientEvents(event: TransientEvent) {
        when (event) {
            is NoteEvent.Deleted -> {
                // Deletion hides the keyboard before going back so it does not stay open over the
                // previous screen.
                val activity = fragment.requireActivity()
                KeyboardUtils.hideKeyboard(activity)
                fragment.router()?.goBack()
            }
            is NoteMessageEvent -> {
                // Every NoteMessageEvent shows the same generic error text, whatever message it
                // carries.
                root.showSnackbar(R.string.message_something_went_wrong, action = null)
            }
            is AddToCalendarEvent -> {
                val context = fragment.requireContext()
                context.addToCalendar(event.note())
            }
            is ShareNoteEvent -> {
                val context = fragment.requireContext()
                context.shareNote(event.text(), event.title())
            }
            is NoteEvent.Undo -> {
                val context = fragment.requireContext()
                // The undo snackbar shows the resolved event message; tapping its action
                // re-dispatches the action stored in that event.
                root.showSnackbar(
                        ImageResources.resolve(event.message(), context),
                        Snackbar.LENGTH_SHORT,
                        SnackbarAction(ImageResources.text(R.string.action_undo)) {
                            onUndoClicked(event)
                        }
                )
            }
            is NoteEvent.ShowOptions -> {
                showOptionsSheet(event.state())
            }
            is NoteEvent.Save -> {
                trySave(false)
            }
        }
    }

    /**
     * The cast always holds, because this is only reached from the NoteEvent.Undo branch.
     */
    private fun onUndoClicked(event: TransientEvent) {
        viewModel.dispatch((event as NoteEvent.Undo).action())
    }

    private fun setChecklistState(checklistState: ChecklistState) {
        this.checklistState = checklistState
    }

    /**
     * Every control's visibility is recomputed from the new state on each bind, so no earlier
     * visibility carries over.
     */
    private fun bindState(state: NoteEditState) {
        this.state = state

        val isCreateMode = state.mode == NoteEditMode.CREATE

        val deleteNoteView = root.findViewById<View>(R.id.delete_note)
        ViewUtils.setVisible(deleteNoteView, !isCreateMode)
        // True in EDIT mode or when the state reports isFinished; the two create-mode controls
        // below also require it.
        val enableChecklist = state.isFinished() || state.mode == NoteEditMode.EDIT

        val checklistBtnView = root.findViewById<View>(R.id.open_bookmarks_button)
        // Needs create mode, no repeat, more than three checklist entries and enableChecklist. For
        // example, a finished create-mode state with four entries shows it, while three entries
        // hide it.
        ViewUtils.setVisible(checklistBtnView, isCreateMode && state.repeat == null && state.checklist.count() > 3 && enableChecklist)

        val imageLinkView = ViewUtils.findView<View>(root, R.id.note_image_link)
        // An image id is only looked for in EDIT mode; in create mode the link view is hidden even
        // if the note has a link.
        val imageId = if (state.mode == NoteEditMode.EDIT) state.note.link?.let { ImageResources.extractImageId(it) } else null
        ViewUtils.setVisible(imageLinkView, imageId != null)

        val checkboxView = root.findViewById<CheckBox>(R.id.pin_checkbox)
        // Needs create mode, no reminder and enableChecklist.
        ViewUtils.setVisible(checkboxView, isCreateMode && state.reminder == null && enableChecklist)
        // Checked only for a pinned state in create mode, so in edit mode the box is always
        // unchecked (and hidden).
        checkboxView.isChecked = isCreateMode && state.isPinned()

        updateSaveButton()
    }

    /**
     * Builds a new sheet from the state carried by the event rather than from the stored state
     * field.
     */
    private fun showOptionsSheet(state: NoteEditState) {
        val inflater = LayoutInflater.from(fragment.requireContext())
        val sheetView = inflater.inflate(R.layout.note_options_menu, null)
        val context = fragment.requireContext()
        // 20dp in pixels, applied below as the drawable size of every TextView option.
        val size = DimensUtils.dpToPx(context, 20)

        val sheet = BottomSheetDialog(fragment.requireContext(), R.style.BottomSheetDialogTheme)

        // Full-width, content-height sheet that closes when the user touches outside it.
        sheet.setContentView(sheetView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        sheet.setCanceledOnTouchOutside(true)
        BottomSheetViews.setup(sheet, sheetView)

        val delete = sheetView.findViewById<View>(R.id.menu_option_delete)
        ViewUtils.setVisible(delete, state.mode == NoteEditMode.EDIT)
        delete.setOnClickListener { view ->
            onDeleteClicked(sheet, view)
        }

        val markAsDone = sheetView.findViewById<TextView>(R.id.menu_option_mark_as_done)
        WidgetTextHelper.setDrawableSize(markAsDone, size)

        // Status options hide the task's current status. For example, a pending task shows done
        // and cancelled, and hides pending. All three are hidden for LOG notes and in create mode.
        ViewUtils.setVisible(markAsDone, state.mode == NoteEditMode.EDIT && state.noteType == NoteType.TASK && !StatusHelper.isDone(state.status))

        markAsDone.setOnClickListener { view -> onMarkDoneClicked(sheet, view) }

        val markAsPending = sheetView.findViewById<TextView>(R.id.menu_option_mark_as_pending)
        WidgetTextHelper.setDrawableSize(markAsPending, size)

        ViewUtils.setVisible(markAsPending, state.mode == NoteEditMode.EDIT && state.noteType == NoteType.TASK && !StatusHelper.isPending(state.status))

        markAsPending.setOnClickListener { view -> onMarkPendingClicked(sheet, view) }

        val markAsCancelled = sheetView.findViewById<TextView>(R.id.menu_option_mark_as_cancelled)
        WidgetTextHelper.setDrawableSize(markAsCancelled, size)
        ViewUtils.setVisible(markAsCancelled, state.mode == NoteEditMode.EDIT && state.noteType == NoteType.TASK && !StatusHelper.isCancelled(state.status))
        markAsCancelled.setOnClickListener { view -> onMarkCancelledClicked(sheet, view) }

        val pin = sheetView.findViewById<TextView>(R.id.menu_option_pin)
        WidgetTextHelper.setDrawableSize(pin, size)

        ViewUtils.setVisible(pin, state.mode == NoteEditMode.EDIT)

        pin.setOnClickListener { view -> onPinClicked(sheet, view) }

        val secondaryAction = sheetView.findViewById<View>(R.id.menu_option_secondary_action)
        ViewUtils.setVisible(secondaryAction, state.mode == NoteEditMode.EDIT)

        secondaryAction.setOnClickListener { view ->
            onSecondaryActionClicked(sheet, view)
        }

        val checklistBtn = sheetView.findViewById<View>(R.id.actions_menu_show_checklist)
        ViewUtils.setVisible(checklistBtn, state.mode == NoteEditMode.EDIT)
        checklistBtn.setOnClickListener { view ->
            onChecklistClicked(sheet, view)
        }

        val reschedule = sheetView.findViewById<TextView>(R.id.menu_option_reschedule)
        WidgetTextHelper.setDrawableSize(reschedule, size)
        ViewUtils.setVisible(reschedule, state.mode == NoteEditMode.EDIT)

        reschedule.setOnClickListener { view ->
            onRescheduleClicked(sheet, view)
        }

        val repeat = sheetView.findViewById<TextView>(R.id.menu_option_repeat)
        WidgetTextHelper.setDrawableSize(repeat, size)

        ViewUtils.setVisible(repeat, state.mode == NoteEditMode.EDIT)
        if (state.mode == NoteEditMode.EDIT) {
            // The when has no else branch, so it covers every NoteType. TASK offers a switch to
            // LOG, and LOG offers a switch to TASK.
            val (stringId, action) = when (state.noteType) {
                NoteType.TASK -> Pair<Int, NoteAction>(R.string.edit_to_note, NoteAction.SwitchType(NoteType.LOG, true))
                NoteType.LOG -> Pair<Int, NoteAction>(R.string.edit_to_task, NoteAction.SwitchType(NoteType.TASK, true))
            }
            repeat.setText(stringId)
            // The Pair's second element is always a NoteAction here, which is what
            // onRepeatOptionClicked casts it back to.
            repeat.setOnClickListener { view ->
                onRepeatOptionClicked(sheet, Pair<Int, NoteAction>(stringId, action), view)
            }
        }

        val openDetails = sheetView.findViewById<TextView>(R.id.menu_option_open_details)
        WidgetTextHelper.setDrawableSize(openDetails, size)

        // Shown only for tasks whose link does not already point to a details screen.
        ViewUtils.setVisible(openDetails, state.mode == NoteEditMode.EDIT && state.noteType == NoteType.TASK && state.note.link?.let { ImageResources.extractImageId(it) } == null)
        // Navigates with the id of the state the sheet was built from, even if a newer state has
        // been bound since.
        openDetails.setOnClickListener { view -> onOpenDetailsClicked(sheet, state, view) }

        sheet.show()
    }

    private fun onDeleteClicked(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()

        val context = fragment.requireContext()
        // Delete is only dispatched after the user confirms. The resulting NoteEvent.Deleted is
        // what closes the screen.
        ConfirmationDialog.show(context, ConfirmationType.Delete) {
            sendDeleteEvent()
        }
    }

    private fun sendDeleteEvent() {
        viewModel.dispatch(NoteAction.Delete)
    }

    private fun onMarkDoneClicked(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()

        viewModel.dispatch(NoteAction.ChangeStatus(TaskActions.doneStatus()))
    }

    private fun onMarkPendingClicked(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()

        viewModel.dispatch(NoteAction.ChangeStatus(ItemStatus.PENDING))
    }

    private fun onMarkCancelledClicked(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()

        viewModel.dispatch(NoteAction.ChangeStatus(ItemStatus.CANCELLED))
        // The tooltip is attempted right after dispatching the cancel status.
        showCancelTooltip()
    }

    private fun onPinClicked(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()

        val context = fragment.requireContext()
        // PinNote is only dispatched through the callback, and only if ensureChannelEnabled then
        // returns true for the "pinned_notes" channel.
        ChannelBlockedDialog.showBlockedDialog(context, "pinned_notes") {
            onPinPermissionGranted()
        }
    }

    private fun onPinPermissionGranted() {
        if (NotificationPermissionHelper.ensureChannelEnabled(fragment, "pinned_notes")) {
            viewModel.dispatch(NoteAction.PinNote)
        }
    }

    private fun onSecondaryActionClicked(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()

        viewModel.dispatch(NoteAction.Secondary)
    }

    private fun onChecklistClicked(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()
        // If no loaded checklist state has arrived yet, SetChecklist receives null.
        viewModel.dispatch(NoteAction.SetChecklist(checklistState?.items()))
    }

    private fun onRescheduleClicked(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()
        // The sheet is dismissed before the date picker opens, so the two are never shown
        // together.
        showDatePicker()
    }

    private fun onRepeatOptionClicked(sheet: BottomSheetDialog, repeatOption: Pair<*, *>, view: View) {
        sheet.dismiss()
        // Dispatches the SwitchType action chosen when the sheet was built.
        viewModel.dispatch(repeatOption.second as NoteAction)
    }

    private fun onOpenDetailsClicked(sheet: BottomSheetDialog, state: NoteEditState, view: View) {
        sheet.dismiss()
        fragment.router()?.navigate(TaskDetailsRoute(noteId = state.note.id))
    }

    private fun showCancelTooltip() {
        // Returns silently when the layout has no tooltip anchor.
        val view = root.findViewById<View>(R.id.tooltip_anchor) ?: return

        val featureFlags = FeatureFlags.getInstance()
        val key = "cancel_task_tooltip_shown"
        // The key is marked right after the tooltip is shown, so once hasShown reports it this
        // branch is skipped on later cancels.
        if (!featureFlags.hasShown(key)) {
            val context = fragment.requireContext()
            Tooltips.basicToolTip(context, ImageResources.text(R.string.tooltip_number_tasks_moved_to_trash), R.drawable.trash_24) {
                setPlacement(Placement.TOP)
            }.showAt(
                    view,
                    DimensUtils.dpToPxForView(view, -48),
                    0
            )

            featureFlags.markShown(key)
        }
    }

    private fun showDatePicker() {
        // Time selection is enabled only when a loaded checklist state has a non-null parentId.
        val timePicker = checklistState?.parentId() != null
        // The picker opens one day after the bound due date, or one day after today when there is
        // no state or no due date. For example, a due date on day N opens on day N+1.
        val showDate = state?.dueDate?.date?.plusDays(1) ?: LocalDate.now().plusDays(1)
        DatePicker.show(fragment, showDate, timePicker) { result ->
            onDateSelected(result)
        }
    }

    private fun onDateSelected(result: DatePickerResult) {
        // The picker result is passed on to the view model without any processing here.
        viewModel.dispatch(NoteAction.DateSelected(result))
    }

}
