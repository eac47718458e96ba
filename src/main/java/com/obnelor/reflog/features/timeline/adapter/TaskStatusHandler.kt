/*
 * Connects a row's check control to the timeline. bind stores a TimelineProvider entry and hands
 * its feed status and priority to a non-interactive TaskCheckController. That controller's
 * callback runs applyStatusChange, which plays a sound for the next status and then reports the
 * entry on the main thread.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.timeline.TimelineStoreProvider as PrioritizedEntry
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.features.timeline.TimelineSource as TimelineProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import priority.Priority
import app.notes.isCompleted
import app.notes.mapping.nextStatus
import app.notes.mapping.playUndoSound

class TaskStatusHandler(
    itemView: View,
    private val onTaskStatusUpdate: (TimelineItem, Boolean) -> Unit
) {
    private val checkController = TaskCheckController(
        itemView,
        false
    ) {
        applyStatusChange(it)
    }

    private var currentEntry: TimelineItem? = null

    private fun applyStatusChange(fromUser: Boolean) {
        // The next status comes from the stored entry's feed, using the hold flag that
        // TaskCheckController passed. Completable items play the undo sound for that status.
        // Actionable items play a sound only when it is completed.
        currentEntry?.let {
            if (it is TimelineProvider) {
                val newStatus = it.timelineSource.nextStatus(fromUser)
                if (it is TimelineItem.TaskEntry) {
                    newStatus.playUndoSound(SonificationManager.getInstance())
                } else if (it is TimelineItem.ChecklistItemEntry) {
                    if (isCompleted(newStatus)) {
                        SonificationManager.getInstance().playTaskStartSound()
                    }
                }
            }
        }

        // report the change after a short delay
        val entry = currentEntry
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            // The entry bound when the change was made is captured before the 100 ms delay, so
            // that entry is reported even if the holder is rebound in the meantime.
            entry?.let {
                onTaskStatusUpdate.invoke(it, fromUser)
            }
        }
    }

    fun bind(entry: TimelineItem) {
        // Cleared first so that an entry that is not a TimelineProvider leaves nothing to report.
        currentEntry = null
        if (entry !is TimelineProvider) {
            return
        }

        val priority = (entry as? PrioritizedEntry)?.timelineStore ?: Priority.UNPRIORITZED

        currentEntry = entry
        checkController.bindStatus(entry.timelineSource, priority)
    }
}
