/*
 * Reads and writes board lists, their ordering rows and their links to notes and repeating tasks
 * through one BoardDao, and maps list rows to Project models for callers. Suspend methods wrap DAO
 * work in withIO, while the plain methods call the DAO directly on the caller's thread. Both kinds
 * share private helpers: removeList, which always drops a list's links before deleting or trashing
 * it, and attachDraftCounts, which overlays draft counts onto models. Note contents are read and
 * deleted through a separate NoteRepository, while this class keeps only the link rows. The
 * companion hands out one shared instance and can also build fresh ones.
 */
package com.obnelor.reflog.data.db.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.BoardDao
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.db.entity.BoardListId
import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.core.db.entity.BoardListOrder
import com.obnelor.reflog.core.db.entity.BoardListRepeatingTask
import com.obnelor.reflog.core.db.entity.BoardOrder
import com.obnelor.reflog.core.db.entity.PushedBoardList
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.opBulk
import com.obnelor.reflog.utils.withIO
import app.mapper.BoardListRepository
import app.mapping.toBoardList
import app.mapping.toBoardListModel
import app.mapping.toBoardListModels
import app.sorting.BoardDetails
import app.sorting.BoardList2
import app.sorting.OrderRebalancer
import app.sorting.Project
import app.ui.nullIfEmpty
import app.tasks.Note2
import java.time.LocalDate
import java.time.ZonedDateTime

class BoardRepository(private val boardDao: BoardDao): BoardListRepository {

    /**
     * Built on first use, so constructing this repository does not construct the note repository.
     */
    private val itemRepository: NoteRepository by lazy { NoteRepositoryImpl.createRepository() }

    override suspend fun getBoardOrder(): BoardOrder? {
        return withIO {
            boardDao.boardOrder()
        }
    }

    /**
     * If two order rows share an id, toMap keeps the last one.
     */
    override suspend fun getBoardOrdersMap(): Map<String, BoardListOrder> {
        return withIO {
            boardDao.boardListOrders().map { it.id to it }.toMap()
        }
    }

    override suspend fun getBoardListOrder(listId: String): BoardListOrder? {
        return withIO {
            boardDao.boardListOrderForList(listId)
        }
    }

    override suspend fun getActiveListCount(): Int {
        return withIO {
            boardDao.getActiveListsCount()
        }
    }

    override suspend fun getListByIdAsync(listId: String): Project? {
        return withIO {
            getListById(listId)
        }
    }

    override suspend fun getItemsForListAsync(listId: String): List<Note2> {
        return withIO {
            getItemsForList(listId)
        }
    }

    override suspend fun getActiveListMap(): Map<String, BoardList2> {
        return withIO {
            boardDao.getActiveLists()
                .map {
                    it.id to BoardList2(it.id, it.title, it.color)
                }
                .toMap()
        }
    }

    /**
     * An empty id means a new list: it gets a fresh id and is inserted, and the returned copy
     * carries that id so the caller can keep using it. Any other id is treated as existing and
     * updated. The shown code never returns null.
     */
    override suspend fun saveListAsync(project: Project): Project? {
        return withIO {
            if (project.id.isEmpty()) {
                val newId = newId()
                boardDao.insertList(project.copy(id = newId).toBoardList())
                project.copy(id = newId)
            } else {
                boardDao.updateList(project.toBoardList())
                project
            }
        }
    }

    override suspend fun updateListOrders(list: List<OrderRebalancer.Order>) {
        return withIO {
            // Every row in one call gets the same timestamp, so a batch of rebalanced orders
            // shares one update time.
            val now = ZonedDateTime.now().toEpochSecond()
            list.forEach {
                boardDao.updateListOrder(it.id, it.order, now)
            }
        }
    }

    /**
     * Despite the name, nothing is saved here. When withNotes is true, each of the list's notes is
     * first deleted permanently through the note repository. The list is then trashed, not
     * deleted, and the DAO's result is returned.
     */
    override suspend fun saveListWithNotes(project: Project, withNotes: Boolean): Int {
        if (withNotes) {
            val notes = getItemsForListAsync(project.id)
            notes.forEach {
                itemRepository.deleteNotePermanently(it)
            }
        }
        return withIO {
            removeList(project.id, false)
        }
    }

    override suspend fun getActiveListModels(): List<Project> {
        return withIO {
            boardDao.getActiveLists().map {
                it.toBoardListModel()
            }.let {
                attachDraftCounts(it)
            }
        }
    }

    /**
     * Goes through the batch path with a one-item list. The result is null only if listId is
     * missing from the returned map.
     */
    override suspend fun getDraftStatsForList(listId: String): BoardDetails? {
        return getDraftStatsAsync(listOf(listId))[listId]
    }

    override suspend fun getDraftStatsAsync(listIds: List<String>): Map<String, BoardDetails> {
        return withIO {
            getDraftStatsForLists(listIds)
        }
    }

    /**
     * Every requested id gets an entry, and ids with no rows get all zeros. Rows with type 1 feed
     * the first four counts, and every other row counts toward noteCount. For example, 5 rows with
     * 3 of type 1 give notesCount 3 and noteCount 2.
     */
    override fun getDraftStatsForLists(listIds: List<String>): Map<String, BoardDetails> {
        val statusMap = boardDao.getAllDraftsStatusForLists(listIds).groupBy { it.listId }
        val repeatingTasksMap = countRepeatingTasksByList()
        val today = LocalDate.now()
        val data = listIds.map {
            val noteStatus = statusMap[it] ?: emptyList()
            val notes = noteStatus.filter { it.type == 1 }
            val notesCount = notes.size
            val completedCount = notes.filter { it.status == 1 }.size
            // dueDate is read as an epoch day and must be strictly before today with status 0, so
            // an item due today is not counted.
            val overdueCount = notes.filter {
                val dueDate = it.dueDate
                it.status == 0 && dueDate != null && LocalDate.ofEpochDay(dueDate.toLong()) < today
            }.size
            val cancelledCount = notes.filter { it.status == 2 }.size
            val noteCount = noteStatus.size - notesCount
            val repeatingTaskCount = repeatingTasksMap[it] ?: 0
            it to BoardDetails(notesCount, completedCount, overdueCount, cancelledCount, noteCount, repeatingTaskCount)
        }

        return data.toMap()
    }

    override fun insertBoardListNote(list: BoardListNote) {
        boardDao.insertBoardListNote(list)
    }

    override fun insertRepeatingTaskMapping(list: BoardListRepeatingTask) {
        boardDao.insertBoardListRepeatingTaskMapping(list)
    }

    override fun insertRepeatingTaskMappings(items: List<BoardListRepeatingTask>) {
        boardDao.insertBoardListRepeatingTaskMappings(items)
    }

    /**
     * Links for these note ids are removed from whatever list held them, then recreated under
     * listId with their float values, so each note ends up linked only here.
     */
    override suspend fun replaceListNotes(listId: String, notes: Map<String, Float>) {
        withIO {
            boardDao.deleteBoardListNotesForNotes(notes.keys.toList())
            notes.map {
                BoardListNote(it.key, listId, it.value)
            }.let {
                boardDao.insertBoardListNotes(it)
            }
        }
    }

    override fun deleteRepeatingTaskMappings(items: List<BoardListRepeatingTask>) {
        boardDao.deleteBoardListRepeatingTaskMappings(items)
    }

    override fun deleteNotesForNote(id: String) {
        boardDao.deleteBoardListNotesForNote(id)
    }

    /**
     * The ids are deleted in chunks through opBulk with 300, each chunk going to its own DAO
     * delete.
     */
    override fun deleteNotesForIds(ids: List<String>) {
        ids.opBulk(300) {
            deleteNoteChunk(ids, it)
        }
    }

    /**
     * Each matched list is removed permanently along with its links, and the local ids of those
     * lists are returned.
     */
    override fun deleteListsByServerIds(serverIds: List<Int>): List<String> {
        val lists = boardDao.getListsWithServerIds(serverIds).let {
            it.forEach { list ->
                removeList(list.id, true)
            }
            it.map { it.id }
        }

        return lists
    }

    /**
     * A blank id is rejected with false. An existing row that has a serverId is kept when its
     * updatedAt is equal or newer: stored 100 against incoming 100 skips, while incoming 101
     * updates. A row without a serverId is always overwritten.
     */
    override fun upsertList(entity: BoardList): Boolean {
        if (entity.id.nullIfEmpty() == null) {
            return false
        }

        val existingList = boardDao.getList(entity.id)
        // don't overwrite local lists with older data
        if (existingList?.serverId != null && existingList.updatedAt >= entity.updatedAt) {
            d { "Current board_list updated is greater (eq) than updated of sync. Skip this sync." }
            return false
        }

        if (existingList != null) {
            boardDao.updateList(entity)
        } else {
            boardDao.insertList(entity)
        }

        return true
    }

    /**
     * Results of individual upserts are dropped, so skipped lists are not reported.
     */
    override fun upsertLists(lists: List<BoardList>) {
        lists.forEach {
            upsertList(it)
        }
    }

    /**
     * Link rows are removed first in both modes, so a trashed list keeps no note or repeating-task
     * links. Trashing stores the current epoch second. The returned count comes straight from the
     * DAO.
     */
    private fun removeList(listId: String, permanent: Boolean): Int {
        boardDao.deleteBoardListNotesForList(listId)
        boardDao.deleteBoardListRepeatingTaskForList(listId)

        val deleted = if (permanent) {
            boardDao.deleteList(listId)
        } else {
            boardDao.trashList(listId, ZonedDateTime.now().toEpochSecond())
        }
        return deleted
    }

    override suspend fun deleteListByServerId(serverId: Int) {
        return withIO {
            val list = boardDao.getListWithServerId(serverId)
            if (list != null) {
                removeList(list.id, true)
            }
        }
    }

    override fun getUnsyncedLists(): List<Project> {
        return boardDao.getUnsyncedLists().let {
            it.toBoardListModels()
        }
    }

    override fun getUnpushedLists(): List<Project> {
        return boardDao.getUnpushedLists().let {
            it.toBoardListModels()
        }
    }

    override fun updatePushedLists(lists: List<PushedBoardList>) {
        boardDao.updatePushedLists(lists)
    }

    /**
     * A found list is returned with its draft count overlaid, the same as in getActiveListModels.
     */
    override fun getListById(listId: String): Project? {
        return boardDao.getList(listId)?.let {
            it.toBoardListModel()
        }?.let {
            attachDraftCounts(listOf(it))[0]
        }
    }

    override fun getAllListIds(): List<BoardListId> {
        return boardDao.getAllListIds()
    }

    override fun getNoteById(id: String): BoardListNote? {
        return boardDao.boardListNotesForNote(id).firstOrNull()
    }

    /**
     * Chunk results are keyed by noteId, and if ids repeat, the last one wins.
     */
    override fun getNotesByIds(ids: List<String>): Map<String, BoardListNote> {
        return ids.opBulk(300) {
            getNotesChunk(it)
        }.map { it.noteId to it }.toMap()
    }

    override fun getRepeatingTaskMapping(id: String): BoardListRepeatingTask? {
        return boardDao.boardListMappingsForRepeatingTask(id).firstOrNull()
    }

    override fun getRepeatingTasksByIds(ids: List<String>): Map<String, BoardListRepeatingTask> {
        return ids.opBulk(300) {
            getMappingsChunk(it)
        }.map { it.repeatingTaskId to it }.toMap()
    }

    override fun getRepeatingTaskMappingsForList(listId: String): List<BoardListRepeatingTask> {
        return boardDao.boardListRTaskMappingsForBoardList(listId)
    }

    override fun deleteRepeatingTaskMappingForId(id: String) {
        boardDao.deleteBoardListMappingForRepeatingTask(id)
    }

    override fun getItemsForList(listId: String): List<Note2> {
        return itemRepository.getDraftNotes(listId)
    }

    /**
     * Only notes that belong to some list are kept.
     */
    override suspend fun getItemsSince(timestamp: Long): List<Note2> {
        return itemRepository.getUnfinishedTasksBefore2(timestamp).filter {
            it.list != null
        }
    }

    override suspend fun searchLists(query: String): List<Project> {
        return boardDao.search(query).let {
            it.toBoardListModels()
        }
    }

    /**
     * Lists that are absent from the DAO counts keep the draftCount they already had, rather than
     * being set to zero.
     */
    private fun attachDraftCounts(list: List<Project>): List<Project> {
        val draftCounts = boardDao.draftsCountInLists().map { it.id to it.count }.toMap()
        return list.map {
            it.copy(draftCount = draftCounts[it.id] ?: it.draftCount)
        }
    }

    /**
     * Each row the DAO returns adds one to its id's total, so an id listed three times maps to 3.
     */
    private fun countRepeatingTasksByList(): Map<String, Int> {
        val m = HashMap<String, Int>()
        boardDao.repeatingTaskCountInLists().forEach {
            m[it.id] = (m[it.id] ?: 0) + 1
        }

        return m
    }

    /**
     * Deletes only the given chunk and hands back the full id list it was given.
     */
    private fun deleteNoteChunk(ids: List<String>, chunk: List<String>): List<String> {
        boardDao.deleteBoardListNotesForNotes(chunk)

        return ids
    }

    private fun getNotesChunk(ids: List<String>): List<BoardListNote> {
        return boardDao.boardListNotesForNotes(ids)
    }

    private fun getMappingsChunk(ids: List<String>): List<BoardListRepeatingTask> {
        return boardDao.boardListMappingsForRepeatingTasks(ids)
    }

    companion object {
        /**
         * The getter gets this JVM name so that getInstance() is the only accessor named like a
         * singleton getter.
         */
        @get:JvmName("lazyInstance") // getInstance() is the accessor callers use
        private val instance: BoardListRepository by lazy { createRepository() }

        fun getInstance(): BoardListRepository = instance

        /**
         * Each call builds a new repository on the app database's BoardDao. Only getInstance
         * shares one instance.
         */
        fun createRepository(): BoardListRepository {
            return BoardRepository(ReflogApp.database.boardDao())
        }
    }
}

/**
 * The name the callers give BoardRepository's companion: getInstance() is the shared board-list
 * repository.
 */
typealias BoardListRepositoryProvider = BoardRepository
