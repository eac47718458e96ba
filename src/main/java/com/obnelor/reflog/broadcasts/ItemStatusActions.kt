/*
 * Turns status-change requests, arriving either as intent extras or as direct calls, into
 * background updates of notes, checklist items and reminders. putExtras writes the extras that
 * parseExtras reads back, and handleIntent uses the parsed key to pick a handler. Each handler
 * returns at once and does its repository work in a GlobalScope coroutine. After a successful
 * update it enqueues a one-shot sync, and most handlers also refresh app widgets. Reminder
 * handling records the action and can also create a task note.
 */
package com.obnelor.reflog.broadcasts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import due.DueTimestamp
import app.notes.query.toTaskStatus as fromCode
import app.notes.query.playHaptic
import app.notes.query.toCode
import priority.Priority
import reminder.ReminderActionType as ReminderAction
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.TaskSource
import notes.ItemStatus as TaskStatus
import app.tasks.isDone
import app.ui.TextResources
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.networking.sync.SingleShotSyncWorker
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.features.checklist.shared.ChecklistItemActions as ChecklistItemStatusUpdater
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen as UpdateSource
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.error
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.time.ZonedDateTime as DateTime

object ItemStatusActions {
    /**
     * The caller gets no result or completion signal. The sync is enqueued only after
     * handleTaskCompletion returns, so it sees the new status.
     */
    fun markNote(id: String, newStatus: TaskStatus, source: String) {
        val updater = TaskStatusUpdater(NoteRepositoryImpl.getInstance())
        GlobalScope.launch {
            updater.handleTaskCompletion(id, newStatus, source, true)
            SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
        }
    }

    fun markChecklistItem(checklistId: String, checklistItemId: String, parentId: String, newStatus: TaskStatus, source: String) {
        val repository = ChecklistRepositoryImpl.getInstance()
        GlobalScope.launch {
            val now = DateTime.now()
            // completedAt is set only when the new status counts as done. Any other status clears
            // it to null, so reopening an item drops its completion time.
            val completeAt = if (newStatus.isDone) {
                now
            } else {
                null
            }

            // A missing item ends the coroutine quietly, with no sync, widget refresh or timeline
            // update.
            val item = repository.getChecklistItem(checklistItemId) ?: return@launch
            // updated and completedAt share one `now`, so a done item's two times are identical.
            val updated = item.copy(status = newStatus, updated = now, completedAt = completeAt)
            ChecklistItemStatusUpdater(repository, NoteRepositoryImpl.getInstance()).completeChecklistItem(updated, parentId, source)
            SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
            ReflogApp.getInstance().refreshAppWidgets()

            ResultBus.postUpdateTimeline()
        }
    }

    fun markDone(id: String) {
        updateStatus(id, TaskStatus.DONE, ReminderAction.DONE)
    }

    fun cancel(id: String) {
        updateStatus(id, TaskStatus.CANCELLED, ReminderAction.CANCELLED)
    }

    /**
     * id is looked up as a reminder id, not a note id.
     */
    private fun updateStatus(id: String, newStatus: TaskStatus, action: ReminderAction) {
        val repository = NoteRepositoryImpl.getInstance()
        val reminderRepository = ReminderRepositoryImpl.getInstance()
        GlobalScope.launch {
            val reminder = reminderRepository.getReminder(id)
            if (reminder == null) {
                error {
                    reminderLoadErrorMessage(id)
                }
                return@launch
            }

            // The action is recorded and the event posted before the createNoteWhenDone check, so
            // both happen even when no note is created.
            reminderRepository.recordReminderAction(reminder.id, action)
            ResultBus.getFirstInstance().post("reminder_actioned", ResultBusEvents.wrap(reminder.id))

            val now = DateTime.now()
            if (!reminder.createNoteWhenDone) {
                SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
                ReflogApp.getInstance().refreshAppWidgets()
                return@launch
            }

            // The task note copies the reminder's text, tags and duration and takes newStatus.
            // Cancelling a reminder that creates notes therefore yields a cancelled task. created
            // and the due timestamp come from the same `now`.
            val note = Note2(
                    id = "",
                    title = reminder.title,
                    description = reminder.description,
                    created = now,
                    type = ItemType.TASK,
                    taskStatus = newStatus,
                    priority = Priority.UNPRIORITZED,
                    generatedBy = TaskSource.REMINDER,
                    durationSeconds = reminder.durationSeconds,
                    timestamp = DueTimestamp.fromZoned(now),
                    deleted = false
            )
            // The note returned by saveNoteTags, not the local one, is the one sent in the Created
            // event.
            val created = repository.saveNoteTags(note, reminder.tags)
            NoteEvent.Created(UpdateSource.OTHER, created).postNoteUpdate()
            note.taskStatus.playHaptic(SonificationManager.getInstance())
            SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
            // refresh
            ReflogApp.getInstance().refreshAppWidgets()
        }
    }

    /**
     * The intent targets MarkDoneBroadcastReceiver explicitly. Its extras use the same keys that
     * parseExtras expects.
     */
    fun buildMarkIntent(context: Context, id: String, newStatus: TaskStatus, key: String): Intent {
        val intent = Intent(context, MarkDoneBroadcastReceiver::class.java)
        putExtras(intent, id, newStatus, key)
        return intent
    }

    fun putExtras(intent: Intent, id: String, status: TaskStatus, key: String) {
        intent.putExtra("item_id", id)
        intent.putExtra("item_key", key)
        // The status travels as an int code. parseExtras turns it back with fromCode, defaulting
        // to 0 when the extra is absent.
        intent.putExtra("mark_status", status.toCode())
    }

    fun handleIntent(extras: Bundle) {
        val parsed = parseExtras(extras)
        if (parsed == null) {
            return
        } else {
            val (id, status, key) = parsed
            // putExtras never writes "source", so intents from buildMarkIntent fall back to
            // "unknown".
            val source = extras.getString("source", "unknown")
            when (key) {
                "reminder" -> {
                    // The parsed status is ignored for reminders, so this path always marks the
                    // reminder done. cancel is reached only by a direct call.
                    markDone(id)
                }
                "note" -> {
                    markNote(id, status, source!!)
                }
                "test" -> {
                    // The "test" key only logs; nothing is updated.
                    d {
                        testMessage(id, key)
                    }
                }
                else -> {
                    error {
                        invalidKeyMessage(key)
                    }
                }
            }
        }
    }

    /**
     * Returns null when the key or id is absent or empty. A missing status does not fail here. For
     * example, item_key "note" with item_id "42" and no mark_status gives Triple("42",
     * fromCode(0), "note").
     */
    fun parseExtras(extras: Bundle): Triple<String, TaskStatus, String>? {
        val key = extras.getString("item_key") ?: return null
        val itemKey = TextResources.nullIfEmpty(key) ?: return null

        // The empty default sends a missing id through the same nullIfEmpty check as an empty one.
        val idValue = extras.getString("item_id", "")
        val id = TextResources.nullIfEmpty(idValue) ?: return null

        val statusValue = extras.getInt("mark_status", 0)
        val status = statusValue.fromCode()

        return Triple(id, status, itemKey)
    }
}

private fun reminderLoadErrorMessage(id: String): String {
    return "Unable to load reminder: $id"
}

private fun testMessage(id: String, key: String): String {
    return "test message: $id, $key"
}

private fun invalidKeyMessage(key: String): String {
    return "Invalid item key: $key"
}
