/*
 * Turns taps and checkbox changes on timeline entries into TimelineAction dispatches for the view
 * model or into route pushes through the optional Router. onItemDismissed picks the response by
 * entry type: it opens notes, selects dates, shows per-type bottom sheets, or guards premium cards
 * through FeatureGuardFactory. Checklist edit sheets report back through handleChecklistResult.
 * setItemChecked derives the new status with ColorUtils.toggleCompletion and dispatches it. An
 * optional date callback, set through setExtraDispatch, replaces route-based task creation when
 * quick add is available.
 */
package com.obnelor.reflog.features.timeline.utils

import android.content.Context
import premium.PremiumFeature as Feature
import notes.ItemStatus as TaskStatus
import app.notes.dao.ColorUtils
import calendar.DateSelection
import calendar.DateSource
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.checklist.ChecklistItemSheet as ChecklistDialog
import com.obnelor.reflog.features.checklist.SheetResult
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.widget.CalendarEventSheet
import com.obnelor.reflog.features.timeline.widget.GroupEventSheet
import com.obnelor.reflog.features.timeline.widget.ReminderActionSheet
import com.obnelor.reflog.features.timeline.widget.TaskActionSheet
import com.obnelor.reflog.features.timeline.widget.TaskEventSheet
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.routes.Router
import com.obnelor.routes.RouterPath
import com.google.android.material.bottomsheet.BottomSheetDialog
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import java.time.LocalDate

class TimelineEntryHandler (
        private val fragment: BaseRouteFragment,
        private val dispatch: (TimelineAction) -> Unit,
        private val navigator: com.obnelor.routes.Router?
): TimelineItemListener {

    /**
     * requireContext throws if the fragment is not attached, so the handler must be built after
     * attachment.
     */
    private val context: Context = fragment.requireContext()
    /**
     * Every route push goes through here; with a null navigator the push is dropped.
     */
    private val entryDispatch: (RouterPath) -> Unit = { openItem(it) }

    /**
     * Stays null until setExtraDispatch is called, and AddTask taps fall back to route-based task
     * creation while it is null.
     */
    private var extraDispatch: ((LocalDate) -> Unit)? = null

    private fun openItem(path: RouterPath) {
        navigator?.pushPath(path)
    }

    /**
     * A null result means the sheet closed with no action, so only the edited title is saved.
     * Every branch assumes a ChecklistItemEntry and would throw ClassCastException for any other
     * entry; the only caller passes one.
     */
    private fun handleChecklistResult(entry: TimelineEntry, title: String, result: SheetResult?, sheet: BottomSheetDialog) {
        if (result != null) {
            when (result) {
                is SheetResult.Delete -> {
                    // Deletion waits for the caution confirmation, while the sheet is dismissed
                    // below without waiting.
                    context.showConfirmNoCancel(ConfirmType.Caution) { dispatchEntryOpen(entry) }
                }
                is SheetResult.StatusChange -> { dispatchChecklistItem(entry as TimelineEntry.ChecklistItemEntry, result.status, title) }
                is SheetResult.InsertAbove -> {
                    entry as TimelineEntry.ChecklistItemEntry
                    // The edited title is saved first, then a new item is requested above (false)
                    // or, in the next branch, below (true).
                    dispatch.invoke(TimelineAction.UpdateChecklistItemTitle(entry, title))
                    dispatch.invoke(TimelineAction.RequestToCreateNewChecklistItem(entry, false))
                }
                is SheetResult.InsertBelow -> {
                    entry as TimelineEntry.ChecklistItemEntry
                    dispatch.invoke(TimelineAction.UpdateChecklistItemTitle(entry, title))
                    dispatch.invoke(TimelineAction.RequestToCreateNewChecklistItem(entry, true))
                }
                is SheetResult.ItemSelected -> {
                    entry as TimelineEntry.ChecklistItemEntry
                    entryDispatch.invoke(NoteFactory.createChecklistItem(entry.itemId, entry.parentId, entry.date))
                }
            }.exhaustive
        } else {
            dispatch.invoke(TimelineAction.UpdateChecklistItemTitle(entry as TimelineEntry.ChecklistItemEntry, title))
        }

        // Reached on every path, including the null result.
        sheet.dismiss()
    }

    /**
     * Runs only after the delete confirmation and dispatches the deletion of the checklist item.
     */
    private fun dispatchEntryOpen(entry: TimelineEntry) {
        dispatch.invoke(TimelineAction.DeleteChecklistItem(entry as TimelineEntry.ChecklistItemEntry))
    }

    /**
     * Left empty: once the feature is unlocked, tapping the horizon card has no effect.
     */
    private fun ignoreClick() {

    }

    /**
     * Called from the guard's upgrade path; pushes the purchase route for the horizon feature with
     * the flag the guard supplies.
     */
    private fun dispatchHorizonToggle(value: Boolean) {
        entryDispatch.invoke(PurchaseFeatureUi.getFeatureRoute(Feature.TIMELINE_HORIZON, value))
    }

    private fun ignoreToggle() {

    }

    private fun dispatchCalendarToggle(value: Boolean) {
        entryDispatch.invoke(PurchaseFeatureUi.getFeatureRoute(Feature.CALENDAR, value))
    }

    private fun dispatchChecklistItem(entry: TimelineEntry.ChecklistItemEntry, status: TaskStatus, title: String?) {
        dispatch.invoke(TimelineAction.ToggleChecklistStatus(entry, status, title))
    }

    /**
     * Entry types matched by no branch are ignored.
     */
    override fun onItemDismissed(entry: TimelineEntry) {
        if (entry is TimelineEntry.Entry) {

            // A note entry with a null date skips date selection but still opens the note when a
            // navigator exists.
            entry.date?.let {
                dispatch.invoke(TimelineAction.SelectDate(DateSelection(it.toLocalDate(), DateSource.TIMELINE_ITEM)))
            }
            navigator?.let { NoteFactory.openNote(context, entry.noteId, it) }

        } else if (entry is TimelineEntry.Date) {
            dispatch.invoke(TimelineAction.SelectDate(DateSelection(entry.date, DateSource.TIMELINE_DATE)))
        } else if (entry is TimelineEntry.AddTask) {

            val quickAdd = extraDispatch

            // Quick add needs both the feature to be available and a callback to be set; otherwise
            // the task-creation route for that date is pushed.
            if (QuickAddAvailability.isAvailable() && quickAdd != null) {
                quickAdd.invoke(entry.date)
            } else {
                entryDispatch.invoke(NoteFactory.createTaskAt(entry.date))
            }

        } else if (entry is TimelineEntry.ReminderEntry) {
            ReminderActionSheet.show(context, entryDispatch, entry)

        } else if (entry is TimelineEntry.ChecklistItemEntry) {
            val dialog = ChecklistDialog(context)
            // A null title is saved as an empty string, and the sheet argument is asserted
            // non-null.
            dialog.showEditDialog(entry.title, entry.timelineSource, true) { title, result, sheet ->
                handleChecklistResult(entry, title ?: "", result, sheet!!)
            }

        } else if (entry is TimelineEntry.EventInstanceEntry) {
            CalendarEventSheet.show(context, dispatch, entry)

        } else if (entry is TimelineEntry.RepeatingTaskEntry) {
            TaskActionSheet.show(context, entryDispatch, entry)

        } else if (entry is TimelineEntry.GhostTaskEntry) {
            // The sheet's callback value is cast to RouterPath before routing, which throws if the
            // sheet passes anything else.
            TaskEventSheet.show(context, { entryDispatch(it as RouterPath) }, entry)

        } else if (entry is TimelineEntry.GhostEventEntry) {
            GroupEventSheet.show(context, entryDispatch, dispatch, entry)

        } else if (entry is TimelineEntry.HorizonCard) {
            val guard = FeatureGuardFactory.createFeatureGuard(context)
            guard.guardFeature(fragment.view, Feature.TIMELINE_HORIZON, onSuccess = { ignoreClick() }, onUpgrade = { dispatchHorizonToggle(it) })

        } else if (entry is TimelineEntry.LockedCalendarSummary) {
            val guard = FeatureGuardFactory.createFeatureGuard(context)
            guard.guardFeature(fragment.view, Feature.CALENDAR, source = entry.source, onSuccess = { ignoreToggle() }, onUpgrade = { dispatchCalendarToggle(it) })
        }
    }

    /**
     * Always false, so callers never see an entry as checked through this handler.
     */
    override fun isItemChecked(entry: TimelineEntry): Boolean = false

    override fun setItemChecked(entry: TimelineEntry, checked: Boolean) {
        // toggleCompletion maps the entry's current source and the new checked flag to a status.
        // Types other than tasks and checklist items are ignored, and checklist updates pass a
        // null title.
        if (entry is TimelineEntry.TaskEntry) {
            val status = ColorUtils.toggleCompletion(entry.timelineSource, checked)
            dispatch.invoke(TimelineAction.ToggleTaskStatus(entry.noteId, status, false))
        } else if (entry is TimelineEntry.ChecklistItemEntry) {
            val status = ColorUtils.toggleCompletion(entry.timelineSource, checked)
            dispatchChecklistItem(entry, status, null)
        }
    }

    fun setExtraDispatch(dispatch: (LocalDate) -> Unit) {
        this.extraDispatch = dispatch
    }
}
