/*
 * Stores checklists, their items and the link rows that attach a checklist to a note, a bookmark
 * or a repeating task, with most queries left abstract. The concrete methods build on those
 * queries. The per-note and per-bookmark deletes look up ChecklistIds and pass each one to
 * deleteChecklistAndRelations, which either deletes permanently or trashes with a timestamp.
 * tamperSyncedAtToMatchForServerId runs that same removal for rows flagged deleted and otherwise
 * copies updatedAt into syncedAt. clearForLogout empties the five checklist tables with raw DELETE
 * statements through executeRaw.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.obnelor.reflog.core.db.entity.BookmarkChecklist
import com.obnelor.reflog.core.db.entity.Checklist
import com.obnelor.reflog.core.db.entity.ChecklistIds
import com.obnelor.reflog.core.db.entity.ChecklistItem
import com.obnelor.reflog.core.db.entity.ChecklistMetadataEntity
import com.obnelor.reflog.core.db.entity.NoteChecklist
import com.obnelor.reflog.core.db.entity.PushedChecklist
import com.obnelor.reflog.core.db.entity.PushedChecklistItem
import com.obnelor.reflog.core.db.entity.RepeatingTaskChecklist

abstract class ChecklistDao {

    /**
     * In this class only clearForLogout calls this, each time with a DELETE that has no bind
     * arguments.
     */
    abstract fun executeRaw(query: SupportSQLiteQuery): Int

    abstract fun insertCheckList(list: Checklist): Long

    abstract fun loadCheckList(id: String): Checklist?

    abstract fun updateCheckList(list: Checklist): Int

    abstract fun insertNoteChecklist(item: NoteChecklist)

    abstract fun insertRepeatingTaskChecklist(item: RepeatingTaskChecklist)

    abstract fun insertBookmarkChecklist(item: BookmarkChecklist)

    abstract fun insertItem(item: ChecklistItem): Long

    abstract fun insertItems(items: List<ChecklistItem>): List<Long>

    abstract fun updateItem(item: ChecklistItem): Int

    abstract fun updateItems(items: List<ChecklistItem>): Int

    abstract fun getChecklistIdsForBookmarks(ids: List<String>): List<ChecklistIds>

    abstract fun getBookmarkChecklistIdsForBookmarks(bookmarkIds: List<String>): List<ChecklistIds>

    abstract fun deleteBookmarkChecklistForChecklist(checklistId: String)

    abstract fun deleteNoteChecklistForChecklist(checklistId: String)

    abstract fun deleteRepeatingTaskChecklistForChecklist(checklistId: String)

    abstract fun getNoteChecklistIdsForNotes(noteIds: List<String>): List<ChecklistIds>

    /**
     * Checklists whose serverId is null are deleted outright, while those with a serverId are
     * trashed with updatedAt. Example: ids (a, null) and (b, 12) leave a deleted and b trashed.
     */
    open fun deleteChecklistsForNote(noteId: String, updatedAt: Long) {
        // The single note id is wrapped in a list to reuse the multi-note lookup, and no matches
        // means nothing is done.
        getNoteChecklistIdsForNotes(listOf(noteId))
            .forEach {
                val permanently = it.serverId == null
                deleteChecklistAndRelations(it.id, permanently, updatedAt)
            }
    }

    /**
     * Same serverId rule as deleteChecklistsForNote, reached through the bookmark link lookup
     * instead of the note one.
     */
    open fun deleteChecklistsForBookmark(bookmarkId: String, updatedAt: Long) {
        getBookmarkChecklistIdsForBookmarks(listOf(bookmarkId))
            .forEach {
                val permanently = it.serverId == null
                deleteChecklistAndRelations(it.id, permanently, updatedAt)

            }
    }

    /**
     * Items and the three link tables are emptied before the checklist table. No DELETE has a
     * WHERE clause, so every row goes whatever its sync state.
     */
    open fun clearForLogout() {
        executeRaw(SimpleSQLiteQuery("DELETE from checklist_item"))
        executeRaw(SimpleSQLiteQuery("DELETE from note_checklist"))
        executeRaw(SimpleSQLiteQuery("DELETE from bookmark_checklist"))
        executeRaw(SimpleSQLiteQuery("DELETE from repeating_task_checklist"))
        executeRaw(SimpleSQLiteQuery("DELETE from checklist"))
    }

    abstract fun getUnsyncedChecklists(limit: Int): List<Checklist>

    abstract fun getUnpushedChecklists(limit: Int): List<Checklist>

    abstract fun deleteItemsForList(listId: String): Int

    abstract fun deleteChecklist(id: String): Int

    abstract fun trashItemsForList(listId: String, updatedAt: Long)

    abstract fun trashChecklist(id: String, updatedAt: Long)

    /**
     * Removes a checklist in three steps: its items, then its note, repeating-task and bookmark
     * links, then the checklist row. The row goes last, after everything that refers to it by id.
     */
    open fun deleteChecklistAndRelations(id: String, permanent: Boolean, updatedAt: Long) {

        // permanent picks deleteItemsForList and deleteChecklist, and otherwise trashItemsForList
        // and trashChecklist receive updatedAt.
        if (permanent) {
            deleteItemsForList(id)
        } else {
            trashItemsForList(id, updatedAt)
        }

        // Links are deleted in both modes, so even a trashed checklist ends up attached to no
        // note, task or bookmark.
        deleteNoteChecklistForChecklist(id)
        deleteRepeatingTaskChecklistForChecklist(id)
        deleteBookmarkChecklistForChecklist(id)

        if (permanent) {
            deleteChecklist(id)
        } else {
            trashChecklist(id, updatedAt)
        }
    }

    abstract fun getNoteChecklistsForNotes(ids: List<String>): List<NoteChecklist>

    abstract fun getNoteChecklistForNote(noteId: String): List<NoteChecklist>

    abstract fun deleteNoteChecklistForNote(noteId: String)

    abstract fun deleteNoteChecklists(items: List<NoteChecklist>)

    abstract fun getBookmarkChecklistForBookmark(id: String): List<BookmarkChecklist>

    abstract fun deleteBookmarkChecklistForBookmark(id: String)

    abstract fun deleteBookmarkChecklists(items: List<BookmarkChecklist>)

    abstract fun getChecklistForTask(id: String): List<RepeatingTaskChecklist>

    abstract fun deleteRepeatingTaskChecklistForTask(id: String)

    abstract fun deleteRepeatingTaskChecklists(items: List<RepeatingTaskChecklist>)


    abstract fun allItemsForList(listId: String): List<ChecklistItem>

    abstract fun getAllCheckLists(): List<Checklist>

    abstract fun getChecklistsForRepeatingTasks(ids: List<String>): List<RepeatingTaskChecklist>

    abstract fun getBookmarkChecklistsForBookmarks(ids: List<String>): List<BookmarkChecklist>

    abstract fun getChecklistsForServerIdForTampering(server_id: Int): List<Checklist>

    abstract fun getChecklistDataForChecklist(id: String): ChecklistMetadataEntity?

    abstract fun getChecklistDataForChecklists(ids: List<String>): List<ChecklistMetadataEntity>

    abstract fun searchChecklists(query: String): List<String>

    abstract fun getChecklistItem(id: String): ChecklistItem?

    abstract fun checklistItemsByIds(ids: List<String>): List<ChecklistItem>

    abstract fun itemsForList(listId: String): List<ChecklistItem>

    abstract fun itemsForLists(listIds: List<String>): List<ChecklistItem>

    abstract fun getItemsForListsToSync(listIds: List<String>): List<ChecklistItem>

    /**
     * For each checklist the query returns for server_id, a row with deleted == 1 is removed
     * permanently with its items and links, and any other row is written back with syncedAt set
     * from its updatedAt.
     */
    open fun tamperSyncedAtToMatchForServerId(server_id: Int, updatedAt: Long) {
        val checklists = getChecklistsForServerIdForTampering(server_id)

        if (checklists.isEmpty()) {
            return
        }

        checklists.forEach {
            if (it.deleted == 1) {
                deleteChecklistAndRelations(it.id, true, updatedAt)
                // Moves on to the next checklist.
                return@forEach
            } else {
                updateCheckList(it.copy(syncedAt = it.updatedAt.toDouble()))
            }
        }
    }

    abstract fun cleanupNoteChecklist(): List<NoteChecklist>

    abstract fun cleanupBookmarkChecklist(): List<BookmarkChecklist>

    abstract fun cleanupRepeatingTaskChecklist(): List<RepeatingTaskChecklist>

    abstract fun deleteItemsWithIds(ids: List<String>)

    abstract fun deleteItem(id: String): Int

    abstract fun trashItem(id: String, updatedAt: Long): Int

    abstract fun changeUpdatedAt(id: String, updatedAt: Long)

    abstract fun updatePushedChecklists(checklists: List<PushedChecklist>): Int

    abstract fun updatePushedChecklistItems(items: List<PushedChecklistItem>): Int

    abstract fun fillMissingCompletedAt(): Int

    abstract fun completedItemTimes(): List<Long>

    abstract fun completedItemTimes(start: Long): List<Long>
}
