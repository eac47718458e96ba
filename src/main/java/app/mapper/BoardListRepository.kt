/*
 * Declares the storage calls for board lists: ordering, list lookups, note and repeating-task
 * mappings, server sync and search. Many lookups come in pairs, a suspend one for coroutine
 * callers (the Async names, getDraftStatsForList) and a plain one that blocks its caller's thread
 * (getListById, getDraftStatsForLists). The two getListProgress defaults are the only logic here:
 * they read BoardDetails through the stats calls and convert them with the private toListProgress,
 * so an implementation only has to supply the stats.
 */
package app.mapper

import app.sorting.BoardDetails
import app.sorting.BoardList2
import app.sorting.OrderRebalancer
import app.sorting.Project
import app.tasks.Note2
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.db.entity.BoardListId
import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.core.db.entity.BoardListOrder
import com.obnelor.reflog.core.db.entity.BoardListRepeatingTask
import com.obnelor.reflog.core.db.entity.BoardOrder
import com.obnelor.reflog.core.db.entity.PushedBoardList
import lists.ListProgress

/**
 * Board lists and their links to notes and repeating tasks; BoardRepository stores them through
 * the board DAO.
 */
interface BoardListRepository {
    suspend fun getBoardOrder(): BoardOrder?
    suspend fun getBoardOrdersMap(): Map<String, BoardListOrder>
    suspend fun getBoardListOrder(listId: String): BoardListOrder?
    suspend fun getActiveListCount(): Int
    suspend fun getListByIdAsync(listId: String): Project?
    suspend fun getItemsForListAsync(listId: String): List<Note2>
    suspend fun getActiveListMap(): Map<String, BoardList2>
    suspend fun saveListAsync(project: Project): Project?
    suspend fun updateListOrders(list: List<OrderRebalancer.Order>)
    suspend fun saveListWithNotes(project: Project, withNotes: Boolean): Int
    suspend fun getActiveListModels(): List<Project>
    /**
     * Null for a list without stats; the single-list getListProgress passes that null through.
     */
    suspend fun getDraftStatsForList(listId: String): BoardDetails?
    suspend fun getDraftStatsAsync(listIds: List<String>): Map<String, BoardDetails>
    /**
     * Blocking batch counterpart of getDraftStatsAsync, which the batch getListProgress builds on.
     * Ids missing from the returned map are simply missing from that progress map too.
     */
    fun getDraftStatsForLists(listIds: List<String>): Map<String, BoardDetails>
    fun insertBoardListNote(list: BoardListNote)
    fun insertRepeatingTaskMapping(list: BoardListRepeatingTask)
    fun insertRepeatingTaskMappings(items: List<BoardListRepeatingTask>)
    suspend fun replaceListNotes(listId: String, notes: Map<String, Float>)
    fun deleteRepeatingTaskMappings(items: List<BoardListRepeatingTask>)
    fun deleteNotesForNote(id: String)
    fun deleteNotesForIds(ids: List<String>)
    fun deleteListsByServerIds(serverIds: List<Int>): List<String>
    fun upsertList(entity: BoardList): Boolean
    fun upsertLists(lists: List<BoardList>)
    suspend fun deleteListByServerId(serverId: Int)
    fun getUnsyncedLists(): List<Project>
    fun getUnpushedLists(): List<Project>
    fun updatePushedLists(lists: List<PushedBoardList>)
    fun getListById(listId: String): Project?
    fun getAllListIds(): List<BoardListId>
    fun getNoteById(id: String): BoardListNote?
    fun getNotesByIds(ids: List<String>): Map<String, BoardListNote>
    fun getRepeatingTaskMapping(id: String): BoardListRepeatingTask?
    fun getRepeatingTasksByIds(ids: List<String>): Map<String, BoardListRepeatingTask>
    fun getRepeatingTaskMappingsForList(listId: String): List<BoardListRepeatingTask>
    fun deleteRepeatingTaskMappingForId(id: String)
    fun getItemsForList(listId: String): List<Note2>
    suspend fun getItemsSince(timestamp: Long): List<Note2>
    suspend fun searchLists(query: String): List<Project>

    /** The task counts of one list as a ListProgress; null when the list has no stats. */
    suspend fun getListProgress(listId: String): ListProgress? = getDraftStatsForList(listId)?.toListProgress()

    /** The task counts of each given list, keyed by list id. */
    fun getListProgress(listIds: List<String>): Map<String, ListProgress> =
        getDraftStatsForLists(listIds).mapValues { it.value.toListProgress() }
}

/**
 * Example: BoardDetails with totalCount 10, completedCount 4, cancelledCount 1 and overdueCount 2
 * gives ListProgress(total 10, done 4, cancelled 1, overdue 2). It is private to this file, so
 * only the getListProgress defaults use it.
 */
private fun BoardDetails.toListProgress(): ListProgress =
    ListProgress(total = totalCount, done = completedCount, cancelled = cancelledCount, overdue = overdueCount)
