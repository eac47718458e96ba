/*
 * Stores and reads boards and their link rows (list-to-note mappings, list-to-repeating-task
 * mappings, orders) through a single BoardDao, and maps entities to domain models with
 * BoardListMapper. Suspend methods run their DAO work inside withIO, while the plain methods run
 * on the caller's thread. Draft notes themselves are read and deleted through a NoteRepository
 * delegate that is built lazily. Deleting a list always removes its note and repeating-task
 * mappings first, then either deletes the row or trashes it. Bulk lookups by id are split into
 * chunks of 300 through opBulk.
 */
package com.obnelor.reflog.data.db.repository

import boards.BoardListMapper
import boards.BoardListStore
import models.Board
import models.Board2
import models.ListDetails
import models.ListOrder
import app.notes.mapping.NoteRepository
import app.tasks.Note2
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.BoardDao
import com.obnelor.reflog.core.db.entity.BoardDraftStatus
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.core.db.entity.BoardListOrder
import com.obnelor.reflog.core.db.entity.BoardListRepeatingTask
import com.obnelor.reflog.core.db.entity.PushedBoardList
import resources.ImageResources
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.opBulk
import com.obnelor.reflog.utils.withIO
import java.time.LocalDate
import java.time.ZonedDateTime

class BoardListRepository(
        private val boardDao: BoardDao
): BoardListStore {

    /**
     * Built only on first use, by createDelegate, so a repository that never touches drafts or
     * reminders never creates a NoteRepositoryImpl.
     */
    private val delegate: NoteRepository by lazy { createDelegate() }

    override fun upsertLists(lists: List<BoardList>) {
        lists.forEach {
            upsertList(it)
        }
    }

    override fun deleteNotesForNote(id: String) {
        boardDao.deleteBoardListNotesForNote(id)
    }

    /**
     * Moves the delegate lookup of drafts onto the IO context, so suspend callers such as
     * saveListWithDrafts can use it.
     */
    override suspend fun loadDraftsForList(listId: String) = withIO {
        getDrafts(listId)
    }

    override fun getRepeatingTaskMapping(id: String): BoardListRepeatingTask? {
        // When the DAO returns several mappings for one repeating task, only the first is kept.
        return boardDao.boardListMappingsForRepeatingTask(id).firstOrNull()
    }

    override suspend fun getListOrder(listId: String): BoardListOrder? = withIO {
        boardDao.boardListOrderForList(listId)
    }

    /**
     * A list with this server id is removed permanently, together with its mappings, and not
     * trashed; an unknown server id does nothing.
     */
    override suspend fun deleteListByServerId(serverId: Int) {
        withIO {
            val list = boardDao.getListWithServerId(serverId)
            if (list != null) {
                deleteListCascade(list.id, true)
            }
        }
    }

    override suspend fun getActiveListsCount(): Int = withIO {
        boardDao.getActiveListsCount()
    }

    /**
     * Every matching list is hard-deleted one by one, and the local ids of the deleted lists are
     * returned so callers can clean up related data.
     */
    override fun deleteListsByServerIds(serverIds: List<Int>): List<String> {
        val ids = boardDao.getListsWithServerIds(serverIds)
        ids.forEach {
            deleteListCascade(it.id, true)
        }

        return ids.map { it.id }
    }

    override suspend fun getActiveListsMap(): Map<String, Board2> = withIO {
        boardDao.getActiveLists().associateBy({ it.id }, {
            Board2(it.id, it.title, it.color)
        })
    }

    /**
     * Moves the list to trash, optionally deleting its drafts first.
     */
    override suspend fun saveListWithDrafts(list: Board, withDrafts: Boolean): Int {
        // Drafts are loaded and permanently deleted in their own IO step before the list is
        // trashed, so the drafts go even if the list row stays in trash.
        if (withDrafts) {
            loadDraftsForList(list.id).forEach {
                getDelegate().deleteNotePermanently(it)
            }
        }

        // The return value is the trashList result for this list id.
        return withIO {
            deleteListCascade(list.id, false)
        }
    }

    override fun getRepeatingTaskMappings(listId: String): List<BoardListRepeatingTask> {
        return boardDao.boardListRTaskMappingsForBoardList(listId)
    }

    override fun getListModel(listId: String): Board? {
        // A single model is passed through attachDraftCounts as a one-element list, and element 0
        // is taken back out.
        return boardDao.getList(listId)?.let {
            BoardListMapper.toDomain(it)
        }?.let {
            attachDraftCounts(listOf(it))[0]
        }
    }

    override fun upsertList(entity: BoardList): Boolean {
        // The sync is skipped with false whenever ImageResources.findImage returns null for this
        // entity's id.
        ImageResources.findImage(entity.id) ?: return false

        val existing = boardDao.getList(entity.id)
        // Local changes win ties: a stored row that has a server id and updatedAt 100 rejects an
        // incoming entity with updatedAt 100 or lower, and accepts one with 101.
        if (existing?.serverId != null
                && existing.updatedAt >= entity.updatedAt) {
            d { "Current board_list updated is greater (eq) than updated of sync. Skip this sync." }
            return false
        }

        if (existing != null) {
            boardDao.updateList(entity)
        } else {
            boardDao.insertList(entity)
        }

        return true
    }

    override fun insertRepeatingTaskMapping(list: BoardListRepeatingTask) {
        boardDao.insertBoardListRepeatingTaskMapping(list)
    }

    override fun getDrafts(listId: String): List<Note2> {
        return getDelegate().getDraftsForList(listId)
    }

    /**
     * Mapping rows are deleted before the list, so no note or repeating-task mapping is left
     * pointing at the id; hard true deletes the row, false trashes it with the current epoch
     * second.
     */
    private fun deleteListCascade(listId: String, hard: Boolean): Int {
        boardDao.deleteBoardListNotesForList(listId)
        boardDao.deleteBoardListRepeatingTaskForList(listId)

        return when(hard) {
            true -> boardDao.deleteList(listId)

            false -> boardDao.trashList(listId, ZonedDateTime.now().toEpochSecond())
        }
    }

    override fun deleteRepeatingTaskMappings(items: List<BoardListRepeatingTask>) {
        boardDao.deleteBoardListRepeatingTaskMappings(items)
    }

    override fun updatePushedLists(lists: List<PushedBoardList>) {
        boardDao.updatePushedLists(lists)
    }

    override fun deleteRepeatingTaskMapping(id: String) {
        boardDao.deleteBoardListMappingForRepeatingTask(id)
    }

    /**
     * Ids are queried 300 at a time, and the results are keyed by noteId; if a note has several
     * mappings, the last one returned wins.
     */
    override fun getNotesByIds(ids: List<String>): Map<String, BoardListNote>
    = opBulk(ids, 300) { loadNotesForNotes(it) }
            .associateBy({ it.noteId }, { it })

    private fun attachDraftCounts(list: List<Board>): List<Board> {
        val counts = boardDao.draftsCountInLists()
                .associateBy({ it.id }, { it.count })

        return list.map {
            // Lists missing from the DAO counts keep the draftsCount they already had, and are not
            // reset to zero.
            it.copy(draftsCount = counts[it.id] ?: it.draftsCount)
        }
    }

    override suspend fun getAllListModels() = withIO {
        val entities = boardDao.getActiveLists()
        val list = entities.map { BoardListMapper.toDomain(it) }
        attachDraftCounts(list)
    }

    override suspend fun searchLists(query: String): List<Board> = withIO {
        BoardListMapper.toDomains(boardDao.search(query))
    }

    override fun insertRepeatingTaskMappings(items: List<BoardListRepeatingTask>) {
        boardDao.insertBoardListRepeatingTaskMappings(items)
    }

    override fun getNote(id: String): BoardListNote?
            = boardDao.boardListNotesForNote(id).firstOrNull()

    override fun getUnpushedLists(): List<Board> {
        return BoardListMapper.toDomains(boardDao.getUnpushedLists())
    }

    override fun deleteNotesForLists(ids: List<String>) {
        // Each chunk of up to 300 ids is passed on to deleteBoardListNotesForNotes; the list that
        // opBulk collects is not used.
        opBulk(ids, 300) { deleteNotesAndReturnIds(ids, it) }
    }

    private fun deleteNotesAndReturnIds(ids: List<String>, notes: List<String>): List<String> {
        boardDao.deleteBoardListNotesForNotes(notes)
        return ids
    }

    private fun loadNotesForNotes(ids: List<String>): List<BoardListNote>
            = boardDao.boardListNotesForNotes(ids)

    override fun getUnsyncedLists(): List<Board> {
        return BoardListMapper.toDomains(boardDao.getUnsyncedLists())
    }

    /**
     * Same chunking as getNotesByIds, keyed by repeatingTaskId, so with duplicates the last
     * mapping wins.
     */
    override fun getRepeatingTasksByIds(ids: List<String>): Map<String, BoardListRepeatingTask>
        = opBulk(ids, 300) { loadMappingsForRepeatingTasks(it) }
            .associateBy({ it.repeatingTaskId }, { it })

    override fun getAllListIds() = boardDao.getAllListIds()

    override suspend fun getBoardOrder() = withIO {
        boardDao.boardOrder()
    }

    override suspend fun getBoardListOrders() = withIO {
        boardDao.boardListOrders()
                .associateBy({ it.id }, { it })
    }

    override fun getDraftStatusByLists(listIds: List<String>): Map<String, ListDetails> {
        val draftStatusList = boardDao.getAllDraftsStatusForLists(listIds)
        val draftsByList = hashMapOf<String, MutableList<BoardDraftStatus>>()
        draftStatusList.forEach {
            // Groups the status rows by list in one pass, so each list's counts below only scan
            // that list's own rows.
            draftsByList.getOrPut(it.listId, { mutableListOf() }).add(it)
        }

        val reptitionTaskCount = countRepeatingTasksByList()
        val now = LocalDate.now()

        // The result has an entry for every requested id; a list with no status rows gets zero
        // counts. Example: three type-1 rows with status 0 due yesterday, 1 and 2, plus two other
        // rows, give notes 3, overdue 1, pending 1, done 1, journals 2.
        return listIds.associateBy({ it }, { listId ->
            val statusList = draftsByList[listId] ?: emptyList()
            val notes = statusList.filter { it.type == 1 }
            val overdue = notes.count {
                // Only status-0 notes with a dueDate (an epoch day) strictly before today count as
                // overdue; one due today does not.
                it.status == 0
                        && it.dueDate != null
                        && LocalDate.ofEpochDay(it.dueDate.toLong())
                        .compareTo(now) < 0
            }

            val pending = notes.count { it.status == 1 }
            val done = notes.count { it.status == 2 }
            // Every row whose type is not 1 counts as a journal.
            val journals = statusList.size - notes.size

            ListDetails.create(notes.size, pending, overdue, done, journals,
                    reptitionTaskCount[listId] ?: 0)
        })
    }

    private fun countRepeatingTasksByList(): Map<String, Int> {
        val countByList = hashMapOf<String, Int>()
        boardDao.repeatingTaskCountInLists().forEach {
            // Each row returned by repeatingTaskCountInLists adds one to its id's tally, whatever
            // fields the row carries.
            countByList[it.id] = (countByList[it.id] ?: 0) + 1
        }

        return countByList
    }

    override suspend fun getDraftStatusByListsAsync(listIds: List<String>): Map<String, ListDetails> = withIO {
        getDraftStatusByLists(listIds)
    }

    override suspend fun getDraftStatusForList(listId: String): ListDetails? {
        // Reuses the batch path with a single id, running on the IO context.
        return getDraftStatusByListsAsync(listOf(listId))[listId]
    }

    override suspend fun upsertListAsync(board: Board): Board = withIO {
        // An empty id marks a new board: it gets a fresh id from newId and is inserted; any other
        // id is updated in place.
        val id = if (board.id.isEmpty()) {
            val id = newId()
            boardDao.insertList(BoardListMapper.toEntity(board.copy(id = id)))
            id
        } else {
            boardDao.updateList(BoardListMapper.toEntity(board))
            board.id
        }

        // The returned copy carries the id that was actually stored, so callers get the generated
        // id for new boards.
        board.copy(id = id)
    }

    override suspend fun getListModelAsync(listId: String): Board? = withIO {
        getListModel(listId)
    }

    override suspend fun replaceNotesForList(listId: String, notes: Map<String, Float>) {
        withIO {
            // Removes any existing mapping for these note ids, on any list, before inserting, so
            // each note then belongs only to listId with its given float value.
            boardDao.deleteBoardListNotesForNotes(notes.keys.toList())
            boardDao.insertBoardListNotes(notes.map { BoardListNote(it.key, listId, it.value) })
        }
    }

    override fun insertBoardListNote(list: BoardListNote) {
        boardDao.insertBoardListNote(list)
    }

    override suspend fun updateListOrders(list: List<ListOrder.Item>) {
        withIO {
            // One timestamp is taken before the loop, so every order row updated in this call gets
            // the same update time.
            val now = ZonedDateTime.now().toEpochSecond()
            list.forEach {
                boardDao.updateListOrder(it.id, it.position, now)
            }
        }
    }

    override suspend fun getNotesWithReminder(reminderAt: Long): List<Note2> {
        return getDelegate().getNotesWithReminder(reminderAt)
                .filter {
                    it.reminder != null
                }
    }

    private fun loadMappingsForRepeatingTasks(ids: List<String>): List<BoardListRepeatingTask>
            = boardDao.boardListMappingsForRepeatingTasks(ids)

    private fun getDelegate(): NoteRepository {
        return delegate
    }

    private fun createDelegate(): NoteRepository {
        return NoteRepositoryImpl.create()
    }

    companion object {
        /**
         * Builds a repository that uses the app database's boardDao.
         */
        fun createRepository(): BoardListStore
        = BoardListRepository(ReflogApp.database.boardDao())
    }
}
