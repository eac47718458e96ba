package com.obnelor.reflog.features.checklist.shared

import analytics.AnalyticsEvents
import analytics.logEvent
import app.checklist.ChecklistItem2
import repository.ChecklistRepository
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.tasks.isDone
import java.time.ZonedDateTime as DateTime
import com.obnelor.reflog.utils.withIO

class ChecklistItemActions(
    private val checklistRepository: ChecklistRepository,
    private val noteRepository: NoteDao2
) {
    suspend fun addChecklistItem(item: ChecklistItem2, noteId: String, source: String): ChecklistItem2? {
        val checklistId = item.checklistId
        // Logged before saving, so the event is recorded even if the save returns null.
        logEvent(AnalyticsEvents.checklistItemAdded(source))
        return withIO {
            // A null save returns null and skips the timestamp update and note load.
            val addedItem = checklistRepository.saveChecklistItem(item) ?: return@withIO null
            checklistRepository.updateListTimestamp(checklistId, DateTime.now())
            noteRepository.loadNoteById(noteId)
            addedItem
        }
    }

    suspend fun deleteChecklistItem(item: ChecklistItem2, noteId: String, source: String, shouldLog: Boolean = true) {
        val checklistId = item.checklistId
        if (shouldLog) {
            logEvent(AnalyticsEvents.checklistItemDeleted(source))
        }
        withIO {
            checklistRepository.removeChecklistItem(item)
            checklistRepository.updateListTimestamp(checklistId, DateTime.now())
            noteRepository.loadNoteById(noteId)
        }
    }

    suspend fun deleteChecklistItemById(id: String, noteId: String, source: String, shouldLog: Boolean) {
        // An unknown id does nothing, including logging.
        checklistRepository.findChecklistItemById(id)?.let {
            deleteChecklistItem(it, noteId, source, shouldLog)
        }
    }

    suspend fun completeChecklistItem(item: ChecklistItem2, noteId: String, source: String): ChecklistItem2? {
        // Only done items log a completion event; the save runs either way.
        if (isDone(item.itemStatus)) {
            logEvent(AnalyticsEvents.checklistItemCompleted(source))
        }

        return withIO {
            // One timestamp keeps the item's updated time equal to the list timestamp.
            val now = DateTime.now()
            val itemUpdate = item.copy(updated = now)

            val updatedItem = checklistRepository.saveChecklistItem(itemUpdate) ?: return@withIO null
            checklistRepository.updateListTimestamp(updatedItem.checklistId, now)
            noteRepository.loadNoteById(noteId)
            updatedItem
        }
    }
}
