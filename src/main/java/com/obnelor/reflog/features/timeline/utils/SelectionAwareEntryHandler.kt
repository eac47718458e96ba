/*
 * Puts a selection mode in front of TimelineEntryHandler. While the SelectionCallback has focus,
 * taps on task and note entries toggle their note id instead of running the normal actions, and
 * checkbox changes are ignored. Outside selection mode, taps and checkbox changes go to the inner
 * handler, and a task that becomes done also triggers the onboarding check after a short delay.
 */
package com.obnelor.reflog.features.timeline.utils

import app.notes.DraftFilters
import app.notes.dao.ColorUtils
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.shared.SelectionCallback
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.user.onboarding.OnboardingTasks
import com.obnelor.reflog.utils.withDelay
import java.time.LocalDate

class SelectionAwareEntryHandler(
        private val fragment: BaseRouteFragment,
        private val onboardingHelper: OnboardingTasks,
        private val selectionCallback: SelectionCallback,
        dispatch: (TimelineAction) -> Unit): TimelineItemListener {

    private val entryHandler: TimelineEntryHandler

    init {
        // path may be null, which gives a null navigator; the inner handler then skips every route
        // push and note opening.
        val navigator = fragment.path?.router
        entryHandler = TimelineEntryHandler(fragment, dispatch, navigator)
    }

    override fun onItemDismissed(entry: TimelineEntry) {
        // In selection mode only TaskEntry and Entry are toggled; other entry types do nothing
        // until selection ends.
        if (selectionCallback.isActive()) {
            if (entry is TimelineEntry.TaskEntry) {
                selectionCallback.toggle(entry.noteId)
            } else if (entry is TimelineEntry.Entry) {
                selectionCallback.toggle(entry.noteId)
            }
        } else {
            entryHandler.onItemDismissed(entry)
        }
    }

    override fun isItemChecked(entry: TimelineEntry): Boolean {
        // In selection mode nothing reads as checked. Otherwise task and note entries are toggled
        // by note id and reported as checked, and the rest fall back to the inner handler, which
        // always returns false.
        return if (selectionCallback.isActive()) {
            false
        } else {
            if (entry is TimelineEntry.TaskEntry) {
                selectionCallback.toggle(entry.noteId)
                true
            } else if (entry is TimelineEntry.Entry) {
                selectionCallback.toggle(entry.noteId)
                true
            } else {
                entryHandler.isItemChecked(entry)
            }
        }
    }

    override fun setItemChecked(entry: TimelineEntry, checked: Boolean) {
        if (selectionCallback.isActive()) {
            return
        }

        entryHandler.setItemChecked(entry, checked)

        // The status is derived the same way as in the inner handler. If it is a done status, the
        // onboarding check runs after withDelay(30).
        if (entry is TimelineEntry.TaskEntry) {
            val status = ColorUtils.toggleCompletion(entry.timelineSource, checked)
            if (DraftFilters.isDone(status)) {
                withDelay(30) {
                    onboardingHelper.runOnboardingCheck(fragment)
                }
            }
        }
    }

    /**
     * Forwarded to the inner handler, where an AddTask tap uses it for quick add when quick add is
     * available.
     */
    fun setDispatch(dispatch: (LocalDate) -> Unit) {
        entryHandler.setExtraDispatch(dispatch)
    }
}

// The selection hook is the note part's NoteTextInput: its focus is the active selection, and
// setText(id) toggles the item with that id.
private fun SelectionCallback.isActive(): Boolean = isFocused()

private fun SelectionCallback.toggle(noteId: String) = setText(noteId)
