/*
 * Declares the checklist store's calls and holds no state of its own. Several reads come in both a
 * plain and a suspending form, such as loadChecklist with loadChecklistInBackground, so blocking
 * callers and coroutines reach the same data. Metadata is read for one owner or for a list of ids
 * as a map, and every link setter takes a nullable checklistId.
 */
package repository

import app.checklist.Checklist2
import app.checklist.ChecklistItem2
import app.checklist.ChecklistMetadata
import app.checklist.SyncMode
import com.obnelor.reflog.core.networking.model.PushedChecklistModel
import java.time.ZonedDateTime

/**
 * Checklists with their items, and the links from notes, bookmarks and repeating tasks to them;
 * ChecklistRepositoryImpl stores them through the checklist DAO.
 */
interface ChecklistRepository {
    fun getMetadataForBookmarks(ids: List<String>): Map<String, ChecklistMetadata>
    suspend fun changeUpdatedAt(id: String, time: ZonedDateTime)
    fun setBookmarkChecklist(id: String, checklistId: String?)
    fun getMetadataForRepeatingTasks(ids: List<String>): Map<String, ChecklistMetadata>
    fun setRepeatingTaskChecklist(id: String, checklistId: String?)
    fun searchChecklists(query: String): List<String>
    suspend fun copyChecklist(id: String, mode: SyncMode): Checklist2?
    fun loadChecklist(id: String, withItems: Boolean = false): Checklist2?
    fun getItemsForLists(ids: List<String>): List<ChecklistItem2>
    suspend fun getChecklistItem(id: String): ChecklistItem2?
    suspend fun saveChecklistItem(item: ChecklistItem2): ChecklistItem2?
    suspend fun saveChecklist(checklist: Checklist2): Checklist2
    fun getUnsyncedChecklists(limit: Int): List<Checklist2>
    /**
     * withItems defaults to false here, as in loadChecklist, so a caller that wants the items must
     * pass true.
     */
    suspend fun loadChecklistInBackground(id: String, withItems: Boolean = false): Checklist2?
    suspend fun getAllChecklists(): List<Checklist2>
    /**
     * Like setBookmarkChecklist and setRepeatingTaskChecklist, this is not suspending, so the
     * caller picks the thread it runs on.
     */
    fun setNoteChecklist(noteId: String, checklistId: String?)
    suspend fun deleteChecklist(id: String)
    fun syncChecklist(checklist: Checklist2, skipIfHasServerId: Boolean): String?
    fun getMetadataForNote(noteId: String): ChecklistMetadata?
    fun deleteChecklistsForNote(noteId: String)
    /** Takes the note off its checklist; the checklist, which a repeating task and its other tasks may share, stays. */
    fun clearChecklist(noteId: String)
    suspend fun markItemsUpdated(items: List<ChecklistItem2>)
    suspend fun deleteItem(item: ChecklistItem2)
    fun getMetadataForNotes(ids: List<String>): Map<String, ChecklistMetadata>
    suspend fun getItemsForListsInBackground(ids: List<String>): List<ChecklistItem2>
    fun deleteChecklistsForBookmark(bookmarkId: String)
    /**
     * Unlike copyChecklist, this takes no SyncMode.
     */
    suspend fun copyAllChecklist(id: String): Checklist2?
    fun getRepeatingTaskMetadata(id: String): ChecklistMetadata?
    fun markChecklistsPushed(checklists: List<PushedChecklistModel>)
    fun getBookmarkMetadata(id: String): ChecklistMetadata?
    fun getUnpushedChecklists(limit: Int): List<Checklist2>
    /**
     * replaceChecklist and storeChecklist both take a whole checklist but answer differently: the
     * first with a nullable checklist, the second with a nullable id string.
     */
    fun replaceChecklist(checklist: Checklist2): Checklist2?
    fun storeChecklist(checklist: Checklist2): String?
}
