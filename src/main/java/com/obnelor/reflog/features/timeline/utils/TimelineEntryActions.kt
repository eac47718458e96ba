/*
 * Turns taps and checkbox toggles on timeline entries into timeline actions, navigation or bottom
 * sheets. Selection branches on the entry's type: some entries dispatch directly, and others open
 * a sheet that gets the dispatch callback or the router-backed onAction. Checklist sheet results
 * come back as a ChecklistState2 and are mapped to actions, then the sheet is closed.
 */
package com.obnelor.reflog.features.timeline.utils

import app.calendar.model.DateSelection
import app.calendar.model.SelectionSource
import app.notes.query.toggleStatus
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.checklist.ChecklistItemSheet
import com.obnelor.reflog.features.checklist.ChecklistState2
import com.obnelor.reflog.features.note.NoteItemFactory
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.widget.CalendarEventSheet
import com.obnelor.reflog.features.timeline.widget.GroupSheet
import com.obnelor.reflog.features.timeline.widget.NoteSheet
import com.obnelor.reflog.features.timeline.widget.ReminderActionSheet
import com.obnelor.reflog.features.timeline.widget.TimelineItemSheet
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.routes.RouterPath
import com.obnelor.routes.Router
import com.google.android.material.bottomsheet.BottomSheetDialog
import pa.DialogType
import dialogs.showConfirm
import xk.LocalDate

class TimelineEntryActions(fragment: BaseRouteFragment,
                           private val dispatch: (TimelineAction) -> Unit,
                           private val router: RouterPath?): TimelineSelectionHandler {

    /**
     * requireContext throws if the fragment is not attached, so this object must be built while it
     * is attached. The context is then held for the object's lifetime.
     */
    private val context = fragment.requireContext()
    /**
     * The sheets and routes below share this callback, and when the router is null every
     * navigation is dropped.
     */
    private val onAction: (Router) -> Unit = { handleRouteAction(it) }
    /**
     * Stays null until setSecondaryDispatch is called, and while it is null, add-task taps fall
     * back to the plain task route.
     */
    private var secondaryDispatch: ((LocalDate) -> Unit)? = null


    override fun onItemSelected(entry: TimelineItem) {
        when (entry) {
            is TimelineItem.NoteEntry -> {
                // Notes without a date still open, but the calendar selection is left unchanged.
                entry.date?.let {
                    dispatch(TimelineAction.SelectDate(DateSelection(it.toLocalDate(), SelectionSource.TIMELINE_ITEM)))
                }
                router?.let {
                    NoteItemFactory.openNote(context, entry.noteId, it)
                }
            }
            is TimelineItem.DateItem -> {
                dispatch(TimelineAction.SelectDate(DateSelection(entry.dateValue, SelectionSource.TIMELINE_DATE)))
            }
            is TimelineItem.AddTaskItem -> {
                val quickCallback = secondaryDispatch
                // Quick add needs both the availability check and a registered callback. Otherwise
                // the full task-creation route is used.
                if (QuickAddAvailability.isAvailable() && quickCallback != null) {
                    quickCallback.invoke(entry.dateValue)
                } else {
                    onAction(NoteItemFactory.createTaskRoute(entry.dateValue))
                }
            }
            is TimelineItem.ReminderEntry -> {
                ReminderActionSheet.show(context, onAction, entry)
            }
            is TimelineItem.ChecklistItemEntry -> {
                ChecklistItemSheet(context).showEditDialog(
                        title = entry.title,
                        status = entry.status,
                        canDelete = true,
                        callback = { title, state, sheet ->
                            handleChecklistSelection(entry, title, state, sheet)
                        })
            }
            is TimelineItem.EventInstanceEntry -> {
                CalendarEventSheet.show(context, dispatch, entry)
            }
            is TimelineItem.RepeatingTaskEntry -> {
                TimelineItemSheet.show(context, onAction, entry)
            }
            is TimelineItem.GhostTaskEntry -> {
                NoteSheet.show(context, onAction, entry)
            }
            is TimelineItem.GhostEventEntry -> {
                GroupSheet.show(context, onAction, dispatch, entry)
            }
        }
    }

    override fun isItemSelected(entry: TimelineItem): Boolean {
        return false
    }

    override fun setItemSelected(entry: TimelineItem, value: Boolean) {
        // Entry types other than tasks and checklist items dispatch nothing.
        when (entry) {
            is TimelineItem.TaskEntry -> {
                // The new status comes from the current status and the checkbox value. It is sent
                // with the third argument fixed to false.
                val newStatus = entry.status.toggleStatus(value)
                dispatch(TimelineAction.ToggleTaskStatus(entry.noteId, newStatus, false))
            }

            is TimelineItem.ChecklistItemEntry -> {
                dispatchChecklistUpdate(entry, entry.status.toggleStatus(value))
            }
        }
    }

    /**
     * Replaces any earlier callback, so only the latest one receives add-task dates.
     */
    fun setSecondaryDispatch(callback: (LocalDate) -> Unit) {
        this.secondaryDispatch = callback
    }

    private fun handleRouteAction(action: Router) {
        router?.navigate(action)
    }

    private fun handleChecklistSelection(entry: TimelineItem.ChecklistItemEntry,
                                         title: String,
                                         state: ChecklistState2?,
                                         sheet: BottomSheetDialog) {

        // A null state means only the title was edited, so only the title update is sent.
        if (state != null) {
            when (state) {
                is ChecklistState2.StateDone -> {
                    // The delete is dispatched only if the Discard confirmation is accepted.
                    context.showConfirm(DialogType.Discard) {
                        openNoteForEntry(entry)
                    }
                }
                is ChecklistState2.StatusChanged -> {
                    dispatchChecklistUpdate(entry, state.status, title)
                }
                is ChecklistState2.StateLoading -> {
                    // Loading and Empty both save the title and request a new checklist item. They
                    // differ only in the flag, which is false here and true for Empty.
                    dispatch(TimelineAction.UpdateChecklistItemTitle(entry, title))
                    dispatch(TimelineAction.RequestToCreateNewChecklistItem(entry, false))
                }
                is ChecklistState2.StateEmpty -> {
                    dispatch(TimelineAction.UpdateChecklistItemTitle(entry, title))
                    dispatch(TimelineAction.RequestToCreateNewChecklistItem(entry, true))
                }
                is ChecklistState2.StateError -> {
                    // An error routes to a linked log built from the item id, list id and date.
                    onAction(NoteItemFactory.createLinkedLog(entry.itemId, entry.listId, entry.date))
                }
            }.exhaustive
        } else {
            dispatch(TimelineAction.UpdateChecklistItemTitle(entry, title))
        }

        // Runs after every branch, including the Discard one, so the sheet closes whatever the
        // confirmation's outcome.
        sheet.dismiss()
    }

    /**
     * Dispatches deletion of the checklist item. No note is opened here.
     */
    private fun openNoteForEntry(entry: TimelineItem.ChecklistItemEntry) {
        dispatch(TimelineAction.DeleteChecklistItem(entry))
    }

    /**
     * The title defaults to null for toggles from setItemSelected. Sheet edits pass the edited
     * title along with the status.
     */
    private fun dispatchChecklistUpdate(entry: TimelineItem.ChecklistItemEntry,
                                        status: TaskStatus,
                                        title: String? = null) {
        dispatch(TimelineAction.ToggleChecklistStatus(entry, status, title))
    }
}
