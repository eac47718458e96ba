/*
 * Turns "mark done" requests, carried as intent extras, into status changes for notes, checklist
 * items and reminders. createIntent and addExtra write the id, key and status code into an intent
 * aimed at MarkDoneBroadcastReceiver. parseExtras reads them back, and handleExtras routes by key
 * to the matching update. Each update runs in a GlobalScope coroutine, so callers return before
 * the database write happens, and each ends by requesting a sync so the change leaves the device.
 */
package com.obnelor.reflog.broadcasts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.networking.sync.SingleShotSyncWorker
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.data.db.repository.BlockReason
import com.obnelor.reflog.data.db.repository.ChecklistRepositories
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.checklist.shared.ChecklistUpdater
import com.obnelor.reflog.features.note.NoteScreenEvents
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.shared.NoteTaskUpdater
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notedata.fromCode
import notedata.playUndoSound
import notedata.statusCode
import app.tasks.Note2
import notes.NoteSource
import notes.NoteType
import notes.ItemStatus
import notes.isFinished
import text.nonBlank
import reminders.ReminderAction
import priority.Priority
import dates.DueDate
import java.time.ZonedDateTime

object MarkDoneActions {

    /**
     * Builds the updater on the calling thread, then writes the status in the background with
     * sendUpdateEvent set, and enqueues a one-off sync job only after that write returns.
     */
    fun updateNoteStatus(id: String, newStatus: ItemStatus, source: String) {

        val noteUpdater = NoteTaskUpdater(NoteRepositoryImpl.instance)

        GlobalScope.launch {
            noteUpdater.updateStatusById(id, newStatus, source = source, sendUpdateEvent = true)

            SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
        }
    }

    fun updateChecklistItem(checklistId: String, checklistItemId: String, parentId: String, newStatus: ItemStatus, source: String) {
        val repo = ChecklistRepositories.checklistRepository()

        GlobalScope.launch {
            val now = ZonedDateTime.now()
            // A finished status sets the due time to the same instant as the start time; any other
            // status clears it to null.
            val dueTime = if (newStatus.isFinished()) now else null

            // If no item has this id, nothing is written, synced or refreshed.
            repo.getItem(checklistItemId)?.let {
                val updatedItem = it.copy(status = newStatus, startTime = now, dueTime = dueTime)
                ChecklistUpdater(repo, NoteRepositoryImpl.instance).updateItem(updatedItem, parentId, source)

                SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
                ReflogApp.getInstance().refreshAppWidgets()
                ResultBus.refresh()
            }
        }
    }

    fun cancelReminder(id: String) {
        handleReminderAction(id, ItemStatus.CANCELLED, ReminderAction.CANCELLED)
    }

    fun markReminderDone(id: String) {
        handleReminderAction(id, ItemStatus.DONE, ReminderAction.DONE)
    }

    /**
     * Shared by cancel and done: the ItemStatus goes to the created task, and the ReminderAction
     * is what gets recorded against the reminder.
     */
    private fun handleReminderAction(id: String, newStatus: ItemStatus, action: ReminderAction) {
        val noteRepo = NoteRepositoryImpl.instance
        val reminderDao = BlockReason.get()
        GlobalScope.launch {
            val reminder = reminderDao.markDone(id)
            // A null result ends the coroutine after logging, so no action record, analytics event
            // or sync follows.
            if (reminder == null) {
                e { "Unable to load reminder: $id" }
                return@launch
            }
            reminderDao.insertReminder(reminder.id, action)

            ResultBus.get().logEvent("reminder_actioned", ResultBusEvents.wrap(reminder.id))

            // One timestamp serves as both the task's due date and its creation time.
            val now = ZonedDateTime.now()

            // Reminders that don't create a task only need a sync
            if (!reminder.createsTask) {
                SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
                ReflogApp.getInstance().refreshAppWidgets()
                return@launch
            }

            // The new task takes its title and memo from the reminder, has empty content, is
            // unprioritized and unarchived, and is marked as coming from a reminder.
            val task = Note2(content = "", title = reminder.title, memo = reminder.description, dueDate = DueDate.fromTime(now),
                    noteType = NoteType.TASK, status = newStatus, priority = Priority.UNPRIORITZED, createdAt = now, source = NoteSource.REMINDER,
                    byCompanyReminderId = reminder.id, archived = false)

            val savedTask = noteRepo.saveNoteTags(task, reminder.tags)

            // The saved note, not the unsaved draft, is broadcast, so listeners see what the
            // repository returned.
            NoteScreenEvents.Updated(fromScreen = NoteScreen.OTHER, note = savedTask).send()
            playUndoSound(task.status, SonificationManager.instance)
            SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
            ReflogApp.getInstance().refreshAppWidgets()
        }
    }

    fun createIntent(context: Context, id: String, newStatus: ItemStatus, key: String): Intent {
        val intent = Intent(context, MarkDoneBroadcastReceiver::class.java)
        addExtra(intent, id, newStatus, key)
        return intent
    }

    fun addExtra(intent: Intent, id: String, status: ItemStatus, key: String) {
        intent.apply {
            putExtra("item_id", id)
            putExtra("item_key", key)
            // The status travels as an int code, and parseExtras turns it back with fromCode.
            putExtra("mark_status", statusCode(status))
        }
    }

    fun parseExtras(extras: Bundle): Triple<String, ItemStatus, String>? {
        // A missing or blank key or id yields null. The status is read with a default of 0 and is
        // not checked here.
        val key = extras.getString("item_key")?.nonBlank() ?: return null
        val id = extras.getString("item_id", "").nonBlank() ?: return null
        val status = fromCode(extras.getInt("mark_status", 0))
        return Triple(id, status, key)
    }

    fun handleExtras(extras: Bundle) {
        val extraData = MarkDoneActions.parseExtras(extras) ?: return
        val (itemId, status, key) = extraData
        // The source falls back to "unknown" when the sender set none.
        val source = extras.getString("source", "unknown")

        // Only "note" and "reminder" change data; "test" only logs, and an unrecognized key is
        // logged as an error.
        when (key) {
            "test" -> {
                d { "test message: $itemId, $key" }
            }
            "note" -> {
                MarkDoneActions.updateNoteStatus(itemId, status, source)
            }
            "reminder" -> {
                MarkDoneActions.markReminderDone(itemId)
            }
            else -> {
                e { "Invalid item key: $key" }
            }
        }
    }
}
