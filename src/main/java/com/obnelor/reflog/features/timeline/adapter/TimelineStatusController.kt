/*
 * Connects a timeline row's check control to its TimelineItem. bind shows the entry's status and
 * priority through TaskCheckBinder. A press on the row makes the binder call updateStatus, which
 * plays a sound for the toggled status and then passes the entry and the long-press flag to
 * onTaskStatusUpdate. The entry field is the only state; bind sets it and each press reads it.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import app.notes.query.playStatusHaptic
import app.notes.query.toggleStatus
import priority.Priority
import app.tasks.isDone
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineSource
import com.obnelor.reflog.features.timeline.TimelineStatsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TimelineStatusController(
    itemView: View,
    private val onTaskStatusUpdate: (TimelineItem, Boolean) -> Unit
) {
    private val checkBinder = TaskCheckBinder(itemView, checkable = false) { updateStatus(it) }
    private var entry: TimelineItem? = null

    fun bind(entry: TimelineItem) {
        // Cleared first, so an item that isn't a TimelineSource leaves no earlier entry behind,
        // and presses on its row report nothing.
        this.entry = null
        if (entry !is TimelineSource) return

        // Items without stats show as Priority.UNPRIORITZED.
        val priority = (entry as? TimelineStatsProvider)?.getStats() ?: Priority.UNPRIORITZED
        this.entry = entry
        checkBinder.bindStatus(entry.getTimelineState(), priority)
    }

    private fun updateStatus(markDone: Boolean) {
        val e = entry
        if (e is TimelineSource) {
            // Worked out from the entry's bound state only to choose which sound to play.
            val newStatus = e.getTimelineState().toggleStatus(markDone)
            if (e is TimelineItem.TaskEntry) {
                newStatus.playStatusHaptic(SonificationManager.getInstance())
            } else if (e is TimelineItem.ChecklistItemEntry) {
                if (newStatus.isDone()) {
                    SonificationManager.getInstance().playTaskStartSound()
                }
            }
        }
        // Reported 100 ms later on the main thread, for the entry bound when the change was made.
        val item = entry
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            if (item != null) {
                onTaskStatusUpdate(item, markDone)
            }
        }
    }
}
