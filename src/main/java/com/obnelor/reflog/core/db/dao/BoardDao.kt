/*
 * Declares the data-access contract for board lists and their link tables: list rows, list-to-note
 * mappings, list-to-repeating-task mappings, per-list ordering and draft status. Every member is
 * abstract except clearForLogout, which builds raw DELETE statements and sends them through
 * rawQuery. Lists are looked up both by local String id and by Int server id, and separate methods
 * return unsynced and unpushed lists.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import com.obnelor.reflog.core.db.entity.BoardDraftStatus
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.db.entity.BoardListCount
import com.obnelor.reflog.core.db.entity.BoardListId
import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.core.db.entity.BoardListOrder
import com.obnelor.reflog.core.db.entity.BoardListRepeatingTask
import com.obnelor.reflog.core.db.entity.BoardOrder
import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.db.entity.PushedBoardList

interface BoardDao {

    fun insertList(list: BoardList): Long

    fun getActiveLists(): List<BoardList>

    fun getList(id: String): BoardList?

    fun getListWithServerId(id: Int): BoardList?

    fun getListsWithServerIds(ids: List<Int>): List<BoardList>

    fun search(query: String): List<BoardList>

    fun trashList(id: String, updatedAt: Long): Int

    fun deleteList(id: String): Int

    fun getActiveListsCount(): Int

    fun getUnsyncedLists(): List<BoardList>

    fun getUnpushedLists(): List<BoardList>

    fun getAllListIds(): List<BoardListId>

    fun updateList(list: BoardList): Int

    fun updatePushedLists(lists: List<PushedBoardList>): Int

    /**
     * Executes a caller-built SimpleSQLiteQuery; clearForLogout is the only caller in this
     * interface and it ignores the Int returned.
     */
    fun rawQuery(query: SimpleSQLiteQuery): Int

    // Wipes the board lists and their note mappings
    fun clearForLogout() {
        // Neither DELETE has a WHERE clause, so every row goes; the two run as separate statements
        // with no transaction opened here.
        rawQuery(SimpleSQLiteQuery("DELETE from board_list"))
        rawQuery(SimpleSQLiteQuery("DELETE from board_list_note"))
    }

    fun insertBoardListNotes(items: List<BoardListNote>): List<Long>

    fun deleteBoardListNoteMappings(items: List<BoardListNote>)

    /**
     * Returns mappings of the same BoardListNote type that deleteBoardListNoteMappings accepts, so
     * the result can be passed straight to it.
     */
    fun cleanupBoardListNoteMapping(): List<BoardListNote>

    fun insertBoardListNote(item: BoardListNote): Long

    fun boardListNotesForNote(id: String): List<BoardListNote>

    fun boardListNotesForNotes(ids: List<String>): List<BoardListNote>

    fun deleteBoardListNotesForList(id: String)

    fun deleteBoardListNotesForNote(id: String): Int

    fun deleteBoardListNotesForNotes(ids: List<String>): Int

    fun minOrderForList(listId: String): Int?

    fun getDraftsForList(listId: String): List<Note>

    fun boardListOrders(): List<BoardListOrder>

    fun boardOrder(): BoardOrder?

    fun boardListOrderForList(listId: String): BoardListOrder?

    fun insertBoardListRepeatingTaskMapping(item: BoardListRepeatingTask): Long

    fun insertBoardListRepeatingTaskMappings(items: List<BoardListRepeatingTask>): List<Long>

    fun deleteBoardListRepeatingTaskMappings(items: List<BoardListRepeatingTask>)

    /**
     * Same pairing for repeating-task mappings: the list returned here matches the argument type
     * of deleteBoardListRepeatingTaskMappings.
     */
    fun cleanupBoardListRepeatingTaskMapping(): List<BoardListRepeatingTask>

    fun countRepeatingTasksForList(listId: String): Int

    fun deleteBoardListMappingForRepeatingTask(id: String): Int

    fun boardListMappingsForRepeatingTask(id: String): List<BoardListRepeatingTask>

    fun boardListMappingsForRepeatingTasks(ids: List<String>): List<BoardListRepeatingTask>

    fun deleteBoardListRepeatingTaskForList(id: String)

    fun boardListRTaskMappingsForBoardList(id: String): List<BoardListRepeatingTask>

    fun repeatingTaskCountInLists(): List<BoardListCount>

    fun getAllDraftsStatus(): List<BoardDraftStatus>

    fun getAllDraftsStatusForLists(listIds: List<String>): List<BoardDraftStatus>

    fun draftsCountInLists(): List<BoardListCount>

    fun updateListOrder(id: String, order: Float, updatedAt: Long)
}
