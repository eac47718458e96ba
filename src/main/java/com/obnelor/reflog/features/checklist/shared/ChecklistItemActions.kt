/*
 * Wraps adding, deleting and saving checklist items with analytics logging and repository writes.
 * Each write runs in withIO, then stamps the parent checklist's updatedAt through the item's
 * listId and calls fetchNote for the given note id. Analytics is logged before the write, so an
 * event is recorded even when the save returns null.
 */
package com.obnelor.reflog.features.checklist.shared

import analytics.AnalyticsEvents
import analytics.logEvent
import app.checklist.ChecklistItem2
import repository.ChecklistRepository
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notes.isCompleted as isDone
import java.time.ZonedDateTime as DateTime
import com.obnelor.reflog.utils.withIO

class ChecklistItemActions(
    private val checklistRepository: ChecklistRepository,
    private val noteRepository: NoteDao2
) {
    suspend fun addChecklistItem(item: ChecklistItem2, noteId: String, source: String): ChecklistItem2? {
        val checklistId = item.listId
        AnalyticsEvents.checklistItemAdded(source).logEvent()
        return withIO {
            // A null save returns null at once, which skips the updatedAt stamp and the note
            // fetch.
            val addedItem = checklistRepository.saveChecklistItem(item) ?: return@withIO null
            checklistRepository.changeUpdatedAt(checklistId, DateTime.now())
            noteRepository.fetchNote(noteId)
            addedItem
        }
    }

    suspend fun deleteChecklistItem(item: ChecklistItem2, noteId: String, source: String, shouldLog: Boolean = true) {
        val checklistId = item.listId
        if (shouldLog) {
            AnalyticsEvents.checklistItemDeleted(source).logEvent()
        }
        withIO {
            checklistRepository.deleteItem(item)
            checklistRepository.changeUpdatedAt(checklistId, DateTime.now())
            noteRepository.fetchNote(noteId)
        }
    }

    suspend fun deleteChecklistItemById(id: String, noteId: String, source: String, shouldLog: Boolean) {
        // An unknown id does nothing: no analytics event and no delete.
        checklistRepository.getChecklistItem(id)?.let {
            deleteChecklistItem(it, noteId, source, shouldLog)
        }
    }

    suspend fun completeChecklistItem(item: ChecklistItem2, noteId: String, source: String): ChecklistItem2? {
        // The event fires only when the passed item's status already counts as done, so saving an
        // item that is not done logs nothing.
        if (isDone(item.status)) {
            AnalyticsEvents.checklistItemCompleted(source).logEvent()
        }

        return withIO {
            // One timestamp feeds both the item's updated field and the list's updatedAt, so the
            // two values match exactly.
            val now = DateTime.now()
            val itemUpdate = item.copy(updated = now)

            val updatedItem = checklistRepository.saveChecklistItem(itemUpdate) ?: return@withIO null
            checklistRepository.changeUpdatedAt(updatedItem.listId, now)
            noteRepository.fetchNote(noteId)
            updatedItem
        }
    }
}
