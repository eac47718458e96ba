/*
 * Persists notes and their related tags, reminders, checklist links and board-list entries, and
 * reads notes back as domain objects with those relations attached. Writes go through the note DAO
 * first and then through each related repository, so a new note has its generated id before any
 * related row is written. Reads load note rows and then add each relation with one batched lookup
 * per relation. Suspend entry points move their work onto an IO context with withIO, while the
 * non-suspend methods run on the caller's thread. The two upsert methods share an instance lock,
 * so their delete-then-rewrite steps never interleave.
 */
package com.obnelor.reflog.data.db.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.NoteDao
import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import com.obnelor.reflog.core.db.entity.NoteTag
import com.obnelor.reflog.core.db.entity.PushedNote
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.withIO
import app.tags.MiniTag as Tag2
import h8.TaskStats
import app.mapper.BoardListRepository as BoardListStore
import app.mapping.toNoteBoardOrder
import time.util.DateUtils
import time.util.toZonedDateTime
import repository.ChecklistRepository
import app.notes.mapping.NoteFilter
import app.notes.mapping.NoteQueryBuilder
import app.notes.mapping.toBoardListNote
import app.notes.mapping.toDomainNote
import app.notes.mapping.toDomainNotes
import app.notes.mapping.toNote
import app.notes.mapping.toNoteBoardListEntity
import app.notes.mapping.toNormalizedNote
import notes.ItemStatus
import app.tasks.Note2
import app.tasks.isDone
import app.reminder.model.SingleReminder2
import app.reminders.schedule.ReminderScheduler
import app.tags.TagRepository
import app.ui.nullIfEmpty
import repository.ReminderRepository
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * Takes its DAO and the three related repositories through the constructor. The board-list store
 * is created inside the class instead.
 */
class NoteRepositoryImpl(
        private val noteDao: NoteDao,
        private val tagRepository: TagRepository,
        private val reminderRepository: ReminderRepository,
        private val checklistRepository: ChecklistRepository
) : NoteRepository {

    private fun saveNote(note: Note2): Note2 {
        // An empty id marks a note that has not been stored yet. A fresh id from newId() is used
        // for the insert and returned on the copy, so later sync steps that skip empty ids will
        // run for this note.
        return if (note.id == "") {
            val newId = newId()
            noteDao.insert(note.toNormalizedNote().copy(id = newId))
            note.copy(id = newId)
        } else {
            noteDao.update(note.toNormalizedNote())
            note
        }
    }

    /**
     * Clears every relation keyed by this note id. removeNote calls it before the note row itself
     * is deleted or trashed.
     */
    private fun deleteRelated(noteId: String) {
        tagRepository.countNoteTags(noteId)
        reminderRepository.deleteRemindersForNote(noteId, true)
        checklistRepository.clearChecklist(noteId)
        getBoardListRepo().deleteNotesForNote(noteId)
    }

    private fun removeNote(noteId: String, forever: Boolean): Int {
        deleteRelated(noteId)
        // The result is whatever Int the DAO returns. A non-permanent delete records the current
        // time in epoch seconds.
        return if (forever) {
            noteDao.deletePermanently(noteId)
        } else {
            noteDao.delete(noteId, ZonedDateTime.now().toEpochSecond())
        }
    }

    override suspend fun trashNote(note: Note2): Int {
        return withIO { removeNote(note.id, false) }
    }

    override suspend fun updateNote(notes: Note2) {
        withIO { noteDao.update(notes.toNormalizedNote()) }
    }

    override suspend fun updateNotes(notes: List<Note2>) {
        withIO { noteDao.updateNotes(notes.map { it.toNormalizedNote() }) }
    }

    override suspend fun deleteNotePermanently(note: Note2): Int {
        return withIO { removeNote(note.id, true) }
    }

    override suspend fun deleteByServerIdsSuspend(ids: List<Int>, forever: Boolean): List<String> {
        return withIO {
            deleteByServerIds(ids, forever)
        }
    }

    /**
     * Every entry gets the same updatedAt value. touchNotes then stamps all the keys again with a
     * fresh time and no sync flag.
     */
    override suspend fun updateTimelineOrders(ordering: Map<String, Float>) {
        return withIO {
            val updatedAt = ZonedDateTime.now().toEpochSecond()
            ordering.entries.forEach {
                noteDao.updateTimelineOrder(it.key, it.value, updatedAt)
            }
            touchNotes(ordering.keys.toList(), false)
        }
    }

    override suspend fun updateUnplannedOrders(ordering: Map<String, Float>) {
        return withIO {
            val updatedAt = ZonedDateTime.now().toEpochSecond()
            ordering.entries.forEach {
                noteDao.updateUnplannedOrder(it.key, it.value, updatedAt)
            }
            touchNotes(ordering.keys.toList(), false)
        }
    }

    override fun deleteByServerIds(ids: List<Int>, forever: Boolean): List<String> {
        // Server ids are resolved to local notes first, and each note is removed with its
        // relations. The returned list holds local ids, one per note found, so server ids with no
        // match add nothing.
        return noteDao.getByServerId(ids).also { notes ->
            notes.forEach { removeNote(it.id, forever) }
        }.map { it.id}
    }

    /**
     * Reads the lazy delegate. Because boardUseCase calls this during construction, the store is
     * in fact created when the repository is built.
     */
    private fun getBoardListRepo(): BoardListStore = boardListRepositoryLazy

    /**
     * Batch version. A note with no board-list row keeps its current projectRef.
     * attachBoardListEntity instead sets projectRef to null when no row is found.
     */
    private fun attachBoardListsTo(notes: List<Note2>): List<Note2> {
        val map = getBoardListRepo().getNotesByIds(notes.map { it.id })
        return notes.map {
            val boardNote = map[it.id] ?: return@map it
            it.copy(list = boardNote.toNoteBoardListEntity().toNoteBoardOrder())
        }
    }

    private fun attachBoardListEntity(note: Note2): Note2 {
        val boardList = getBoardListRepo().getNoteById(note.id)
        return note.copy(list = boardList?.let { it.toNoteBoardListEntity().toNoteBoardOrder() })
    }

    private fun attachChecklist(note: Note2): Note2 {
        // Returns the note unchanged when no progress is found, so any progress it already holds
        // is kept.
        val checklist = checklistRepository.getMetadataForNote(note.id) ?: return note
        return note.copy(checklist = checklist)
    }

    private fun loadChecklistNotes(ids: List<String>): List<Note> {
        // Returns early on an empty id list, so the DAO is never queried with an empty set of ids.
        if (ids.isEmpty()) return listOf()
        return noteDao.notesForChecklists(ids)
    }

    private fun loadTagNotes(ids: List<String>): List<Note> {
        if (ids.isEmpty()) return listOf()
        return noteDao.notesForTags(ids)
    }

    /**
     * One lookup covers all notes. A note missing from the map keeps its current reminders, while
     * attachReminder always replaces them.
     */
    private fun attachReminders(notes: List<Note2>): List<Note2> {
        val map = reminderRepository.getRemindersByNoteIds(notes.map { it.id })
        return notes.map {
            val reminders = map[it.id] ?: return@map it
            it.copy(reminders = reminders)
        }
    }

    private fun attachReminder(note: Note2): Note2 {
        return note.copy(reminders = reminderRepository.getRemindersForNote(note.id))
    }

    private fun attachTagList(note: Note2): Note2 {
        // Replaces the note's tags with whatever is stored for its id, so an empty result clears
        // them.
        return note.copy(tags = tagRepository.getNotesForTag(note.id).toSet())
    }

    private fun attachTags(notes: List<Note2>): List<Note2> {
        val map = tagRepository.getNoteItemsByTagIds(notes.map { it.id })

        return notes.map {
            val tags = map[it.id] ?: return@map it
            it.copy(tags = tags)
        }
    }

    /**
     * Board membership is replaced wholesale. Existing rows are deleted, and a row is inserted
     * only when projectRef is set, so a null projectRef takes the note off every board list.
     */
    private fun saveBoardListEntry(note: Note2): Note2 {
        if (note.id.isEmpty()) {
            return note
        }

        getBoardListRepo().deleteNotesForNote(note.id)
        note.list?.let {
            getBoardListRepo().insertBoardListNote(BoardListNote(note.id, it.listId, it.order))
        }

        return note
    }

    private fun syncChecklistEntry(note: Note2): Note2 {
        // Does nothing without checklist progress or a stored id. The link is made only when
        // findResource returns non-null for the list id.
        val checklist = note.checklist ?: return note
        if (note.id.isEmpty()) return note


        if (checklist.id.nullIfEmpty() != null) {
            checklistRepository.setNoteChecklist(note.id, checklist.id)
        }

        return note
    }

    private fun syncRemindersEntry(note: Note2): Note2 {
        if (note.id.isEmpty()) {
            return note
        }

        // The reminders that replaceReminders returns replace the ones on the note.
        return note.copy(reminders = replaceReminders(note.id, note.reminders))
    }

    private fun replaceReminders(noteId: String, reminders: List<SingleReminder2>): List<SingleReminder2> {
        // countReminders is called with false before anything else. With an empty list the method
        // returns an empty list and never calls filterReminders.
        reminderRepository.deleteRemindersForNote(noteId, false)
        if (reminders.isEmpty()) {
            return listOf()
        }

        return reminderRepository.saveNoteReminders(reminders, noteId)
    }

    private fun syncTagsEntry(note: Note2, tags: Set<Tag2>, removedTags: Set<Tag2>): Note2 {
        // Skips unsaved notes and calls where neither set has entries. Tags that appear in neither
        // set keep their current links.
        if (note.id == "" || (tags.isEmpty() && removedTags.isEmpty())) {
            return note
        }

        if (tags.isNotEmpty()) {
            val noteTags = tags.map { NoteTag(it.id, note.id) }
            if (noteTags.isNotEmpty()) {
                tagRepository.insertNoteTags(noteTags, true)
            }
        }

        if (removedTags.isNotEmpty()) {
            val noteTags = removedTags.map { NoteTag(it.id, note.id) }
            if (noteTags.isNotEmpty()) {
                tagRepository.deleteNoteTags(noteTags)
            }
        }

        // Reloads tags from storage, so the returned note shows the stored links rather than the
        // sets passed in.
        return attachTagList(note)
    }

    /**
     * Locks on this instance, which it shares with upsertNoteForced. The timestamp check stays in
     * place, so a stored copy with an equal or newer updatedAt wins.
     */
    @Synchronized
    override fun upsertNote(
            entity: Note,
            tags: List<String>?,
            reminders: List<SingleReminder2>,
            checklistId: String?,
            boardListEntry: NoteBoardListEntity?,
    ): Boolean {
        return saveNoteInternal(entity, tags, reminders, checklistId, boardListEntry, false)
    }

    /**
     * Same lock as upsertNote. Passing true skips the timestamp check and always calls
     * linkChecklist, even when checklistId is null.
     */
    @Synchronized
    override fun upsertNoteForced(
            entity: Note,
            tags: List<String>?,
            reminders: List<SingleReminder2>,
            checklistId: String?,
            boardListEntry: NoteBoardListEntity?,
    ): Boolean {
        return saveNoteInternal(entity, tags, reminders, checklistId, boardListEntry, true)
    }

    private fun syncSkipMessage(): String {
        return "Current note updated is greater (eq) than updated of sync. Skip this sync."
    }

    // Unless forced, a synced note is skipped when the stored copy is at least as recent.
    private fun saveNoteInternal(
        note: Note,
        tags: List<String>?,
        reminders: List<SingleReminder2>,
        checklistId: String?,
        boardListEntry: NoteBoardListEntity?,
        allowSyncFromSafeSource: Boolean
    ): Boolean {
        // Returns false without writing when findResource gives null for the note id. On the
        // timestamp check, a stored updatedAt of 100 skips an incoming 100 but accepts an incoming
        // 101.
        if (note.id.nullIfEmpty() == null) return false
        val n = noteDao.load(note.id)

        if (n != null && !allowSyncFromSafeSource) {
            if (n.updatedAt >= note.updatedAt) {
                d { syncSkipMessage() }
                return false
            }
        }

        // Set when the note is a type-1 note with taskStatus 1, or when no reminders came in. The
        // flag is passed to countReminders.
        val stripReminders = (note.type == 1 && note.taskStatus == 1) || reminders.isEmpty()
        // Related rows are cleared before the note is written. Tags, reminders and the board entry
        // are then rebuilt only from the arguments, so anything left out is gone afterwards.
        tagRepository.countNoteTags(note.id)
        reminderRepository.deleteRemindersForNote(note.id, stripReminders)
        getBoardListRepo().deleteNotesForNote(note.id)

        // A type-1 note with taskStatus 1 and no completedAt takes its updatedAt as completedAt.
        // For example, updatedAt 500 gives completedAt 500.
        val saveNote = if (note.type == 1 && note.taskStatus == 1 &&
            note.completedAt == null) {
            note.copy(completedAt = note.updatedAt)
        } else {
            note
        }

        // Chooses insert or update depending on whether load found a stored row earlier.
        if (n == null) {
            noteDao.insert(saveNote)
        } else {
            noteDao.update(saveNote)
        }

        if (tags != null && tags.emptyAsNull() != null) {
            // Tag ids are resolved through getTagsByIds, so only ids that return a tag become
            // links.
            val noteTags = tagRepository.getTagsByIds(tags).map { NoteTag(it.id, saveNote.id) }
            tagRepository.insertNoteTags(noteTags, false)
        }

        val timestamp = note.timestamp?.toZonedDateTime()

        // With a timestamp, the reminders are narrowed by filterByTime. If that returns null, the
        // full list is used.
        val rms = if (timestamp != null) ReminderScheduler.applyRulesToAll(reminders, timestamp) else reminders
        reminderRepository.saveNoteReminders(rms, saveNote.id)

        if (allowSyncFromSafeSource || checklistId != null) {
            checklistRepository.setNoteChecklist(saveNote.id, checklistId)
        }

        if (boardListEntry != null) {
            getBoardListRepo().insertBoardListNote(boardListEntry.toBoardListNote(saveNote.id))
        }

        return true
    }

    override suspend fun saveNoteTags(note: Note2, tags: Set<Tag2>): Note2 {
        return withIO {
            saveNote(note).let {
                syncTagsEntry(it, tags, setOf())
            }
        }
    }

    /**
     * saveNote must run first so a new note has an id. Each later step returns early for an empty
     * id, then passes the note on, possibly with its tags or reminders replaced.
     */
    override suspend fun saveFullNote(note: Note2, tags: Set<Tag2>, removedTags: Set<Tag2>): Note2 {
        return withIO {
            saveNote(note)
                    .let { syncTagsEntry(it, tags, removedTags) }
                    .let(this@NoteRepositoryImpl::syncRemindersEntry)
                    .let(this@NoteRepositoryImpl::syncChecklistEntry)
                    .let(this@NoteRepositoryImpl::saveBoardListEntry)
        }
    }

    override suspend fun saveNoteDetails(note: Note2, checklistTemplateId: String?, boardListId: String?) {
        withIO {
            // Uses update and not insert, so this works only for a note that is already stored.
            noteDao.update(note.toNote())

            // Tags and reminders are replaced with exactly what the note carries.
            tagRepository.countNoteTags(note.id)
            if (note.tags.isNotEmpty()) {
                tagRepository.insertNoteTags(note.tags.map { NoteTag(it.id, note.id) }, false)
            }

            reminderRepository.deleteRemindersForNote(note.id, false)
            reminderRepository.saveNoteReminders(note.reminders, note.id)

            // The checklist is touched only when a template id is given. It is cleared first, and
            // the loaded checklist is linked only when it has an id and at least one item.
            if (checklistTemplateId != null) {
                checklistRepository.clearChecklist(note.id)
                checklistRepository.loadChecklist(checklistTemplateId)?.let { checklist ->
                    if (checklist.id.isNotEmpty() && checklist.items.isNotEmpty()) {
                        checklistRepository.setNoteChecklist(note.id, checklist.id)
                    }
                }
            }

            // When the target list equals the current projectRef list, board rows are left alone,
            // and this includes both being null. Otherwise the note is moved, and a null
            // boardListId takes it off its list.
            if (boardListId == note.list?.listId) {
                return@withIO
            }

            getBoardListRepo().deleteNotesForNote(note.id)
            if (boardListId != null) {
                // The new board entry gets its order value from boardUseCase.getListOrder.
                val getListOrder = boardUseCase.getNextPosition(boardListId)
                getBoardListRepo().insertBoardListNote(BoardListNote(note.id, boardListId, getListOrder))
            }
        }
    }

    override suspend fun updateNoteStatus(note: Note2, status: ItemStatus): Note2 {
        return withIO {
            val updateAt = ZonedDateTime.now()
            // completedAt is set only for statuses that StatusHelper reports as done, so any other
            // status clears an earlier completion time.
            val completedAt = if (status.isDone) ZonedDateTime.now() else null

            val newnote = note.copy(
                    updated = updateAt,
                    completedAt = completedAt,
                    taskStatus = status
            )

            // The updated copy is stored and then returned, so the caller's note and the stored
            // row match.
            noteDao.update(newnote.toNormalizedNote())
            newnote
        }
    }

    override fun getUnsyncedNotes(limit: Int): List<Note2> {
        // Loads up to limit rows and then adds tags, checklist progress, reminders and board-list
        // refs, each with one batched lookup.
        return noteDao.getUnsyncedNotes(limit).toDomainNotes()
                .let(this@NoteRepositoryImpl::attachTags)
                .attachChecklists()
                .let(this@NoteRepositoryImpl::attachReminders)
                .let(this@NoteRepositoryImpl::attachBoardListsTo)
    }

    override fun getUnpushedNotes(limit: Int): List<Note2> {
        return noteDao.getUnpushedNotes(limit).toDomainNotes()
                .let(this@NoteRepositoryImpl::attachTags)
                .attachChecklists()
                .let(this@NoteRepositoryImpl::attachReminders)
                .let(this@NoteRepositoryImpl::attachBoardListsTo)
    }

    override fun markNotesPushed(notes: List<PushedNote>) {
        noteDao.updatePushedNotes(notes)
    }

    override fun allIds(): List<String> {
        return noteDao.allIds()
    }

    override suspend fun awaitReminderSync() = withIO {
        reminderRepository.countTaskReminders2()
    }

    override suspend fun getTaskStats(): TaskStats {
        return withIO {
            val date = LocalDate.now()
            // Today's start and the next day's start bound the current day, and all four counts
            // share them.
            val startOfDay: Long = DateUtils.startOfDayEpoch(date)
            val startOfNextDay: Long = DateUtils.startOfDayEpoch(date.plusDays(1))

            val previous = noteDao.countUnfinishedTasksBefore(startOfDay)
            val tasks = noteDao.countTasksInInterval(startOfDay, startOfNextDay)
            val planned = noteDao.countUnfinishedTasksInInterval(startOfDay, startOfNextDay)
            val unplanned = noteDao.countUnplannedTasks()
            TaskStats(tasks, planned, unplanned, previous)
        }
    }

    override suspend fun countCompletedTasks(): Int {
        return withIO {
            noteDao.countAllCompletedTasks()
        }
    }

    override suspend fun countCompletedTasksByDay(startDate: LocalDate, endDate: LocalDate): Map<LocalDate, Int> {
        return withIO {
            val counts = HashMap<LocalDate, Int>()
            val startMillis = DateUtils.startOfDayEpoch(startDate)
            // Adding one day to the end date makes it inclusive. When startDate equals endDate,
            // the interval covers that whole single day.
            val endMillis = DateUtils.startOfDayEpoch(endDate.plusDays(1))

            // Null timestamps are dropped. Each remaining timestamp is counted under its local
            // date, so days with no completions are missing from the map rather than mapped to 0.
            val data = noteDao.countCompletedTasksWithDate(startMillis, endMillis).filterNotNull()

            data.forEach { it ->
                val date = it.toZonedDateTime().toLocalDate()
                counts[date] = (counts[date] ?: 0) + 1
            }

            counts
        }
    }

    override suspend fun countCompletedTasksPerTag(startDate: LocalDate, endDate: LocalDate): Map<Tag2, Int> {
        return withIO {
            val startMillis = DateUtils.startOfDayEpoch(startDate)
            val endMillis = DateUtils.startOfDayEpoch(endDate.plusDays(1))

            val ids = noteDao.completedTasksIds(startMillis, endMillis)
            val tagsForNotes = tagRepository.getNoteItemsByTagIds(ids)

            val counts = HashMap<String, Int>()
            val returnedResult = HashMap<String, Tag2>()

            // Counts are keyed by tag id, and the first Tag2 seen for each id is kept. If one note
            // has tags A and B and another has A, the result is A to 2 and B to 1. Completed notes
            // without tags add nothing.
            tagsForNotes.values.forEach { tags ->
                tags.forEach { tag ->
                    counts[tag.id] = (counts[tag.id] ?: 0) + 1
                    if (!returnedResult.contains(tag.id)) {
                        returnedResult[tag.id] = tag
                    }
                }
            }

            counts.mapNotNull { entry ->
                val tag = returnedResult[entry.key]
                if (tag == null) null else tag to entry.value
            }.toMap()
        }
    }

    override suspend fun countNotes(params: NoteFilter): Int {
        return withIO {
            // The builder returns a pair of SQL text and its arguments. Passing true builds the
            // counting form.
            val sqlBuilder = NoteQueryBuilder.create(true).build(params)
            val query = SimpleSQLiteQuery(sqlBuilder.first, sqlBuilder.second)

            if (params is NoteFilter.Export) {
                d { "export built query: $query" }
                d { "export - ${sqlBuilder.first}, ${sqlBuilder.second.joinToString(", ")}" }
            }

            noteDao.getCount(query)
        }
    }

    override fun queryNotes(params: NoteFilter): List<Note2> {
        val sqlBuilder = NoteQueryBuilder.create(false).build(params)
        val query = SimpleSQLiteQuery(sqlBuilder.first, sqlBuilder.second)
        val notes = arrayListOf<Note>()
        notes.addAll(noteDao.getNotes(query))

        // For non-blank search text, notes whose checklists match and notes carrying matching tags
        // are added after the main results.
        if (params is NoteFilter.Search && !params.query.isBlank()) {
            loadChecklistNotes(checklistRepository.searchChecklists(params.query))
                    .also {
                        notes.addAll(it)
                    }

            tagRepository.getItemsForTag(params.query)
                    .map { it.id }
                    .let(this@NoteRepositoryImpl::loadTagNotes)
                    .also {
                        notes.addAll(it)
                    }
        }

        val dedupedIds = HashSet<String>()

        // HashSet.add returns false for an id seen before, so only the first row per id is kept,
        // in the order added. Main query rows therefore come before checklist and tag matches.
        return notes.filter { dedupedIds.add(it.id) }
                .toDomainNotes()
                .let(this@NoteRepositoryImpl::attachTags)
                .attachChecklists()
                .let(this@NoteRepositoryImpl::attachBoardListsTo)
                .let(this@NoteRepositoryImpl::attachReminders)
    }

    override suspend fun loadNotes2(ids: List<String>): List<Note2> {
        return withIO {
            noteDao.loadNotes(ids).let { notes ->
                notes.toDomainNotes()
                        .let(this@NoteRepositoryImpl::attachTags)
                        .attachChecklists()
                        .let(this@NoteRepositoryImpl::attachBoardListsTo)
                        .let(this@NoteRepositoryImpl::attachReminders)
            }
        }
    }

    override suspend fun queryNotesAsync(params: NoteFilter): List<Note2> {
        return withIO { queryNotes(params) }
    }

    override suspend fun getRepeatedNotes(noteId: String, scheduledAt: Long): List<Note2> {
        return withIO {
            // Unlike the other list loaders, this one does not attach reminders.
            noteDao.getRepeatedTaskEntities(noteId, scheduledAt).let { notes ->
                notes.toDomainNotes()
                        .let(this@NoteRepositoryImpl::attachTags)
                        .attachChecklists()
                        .let(this@NoteRepositoryImpl::attachBoardListsTo)
            }
        }
    }

    /**
     * A member extension, so it can reach checklistRepository. It uses one map lookup, and notes
     * with no entry keep their current progress.
     */
    fun List<Note2>.attachChecklists(): List<Note2> {
        val result = checklistRepository.getMetadataForNotes(map { it.id })

        return map {
            val checklist = result[it.id] ?: return@map it
            it.copy(checklist = checklist)
        }
    }

    override suspend fun touchNotes(ids: List<String>, sync: Boolean) {
        return withIO {
            // With sync set, an extra argument of 1 goes to changeUpdatedAt. touchNote always
            // passes it.
            if (sync) {
                noteDao.changeUpdatedAt(ids, ZonedDateTime.now().toEpochSecond(), 1)
            } else {
                noteDao.changeUpdatedAt(ids, ZonedDateTime.now().toEpochSecond())
            }
        }
    }

    override suspend fun touchNote(id: String) {
        return withIO {
            noteDao.changeUpdatedAt(id, ZonedDateTime.now().toEpochSecond(), 1)
        }
    }

    override suspend fun getUnfinishedTasksBefore2(timestamp: Long): List<Note2> {
        return withIO {
            val notes = noteDao.getUnfinishedTasksBefore(timestamp)
            notes.toDomainNotes()
                    .let(this@NoteRepositoryImpl::attachTags)
                    .attachChecklists()
                    .let(this@NoteRepositoryImpl::attachBoardListsTo)
                    .let(this@NoteRepositoryImpl::attachReminders)
        }
    }

    override suspend fun isUserTaskLimitReached(limit: Int): Boolean {
        return withIO {
            // The count is capped at limit + 1 and compared with limit. With a limit of 10, a
            // count of 10 or 11 gives true and a count of 9 gives false.
            noteDao.countUserCreatedTasksWithLimit(limit + 1) >= limit
        }
    }

    override suspend fun fetchNote(noteId: String): Note2? {
        return withIO { getNote(noteId) }
    }

    override fun getNote(id: String): Note2? {
        // Single-note loaders replace each field, so tags, reminders, checklist progress and
        // projectRef all come from storage.
        val note: Note = noteDao.load(id) ?: return null
        return note.toDomainNote()
                .let(this@NoteRepositoryImpl::attachTagList)
                .let(this@NoteRepositoryImpl::attachReminder)
                .let(this@NoteRepositoryImpl::attachChecklist)
                .let(this@NoteRepositoryImpl::attachBoardListEntity)
    }

    override fun getDraftNotes(listId: String): List<Note2> {
        val notes = noteDao.getDraftsForList(listId)
        return notes.toDomainNotes().let(this@NoteRepositoryImpl::attachTags)
                .attachChecklists()
                .let(this@NoteRepositoryImpl::attachBoardListsTo)
                .let(this@NoteRepositoryImpl::attachReminders)
    }

    companion object {
        @get:JvmName("lazyInstance") // getInstance() is the accessor callers use
        private val instance: NoteRepository by lazy { createRepository() }

        fun getInstance(): NoteRepository = instance

        fun createRepository(): NoteRepository {
            // Builds the repository from the app's database DAO and the factory-created
            // repositories.
            return NoteRepositoryImpl(ReflogApp.database.noteDao(),
                    TagRepositoryImpl.create(),
                    ReminderRepositoryImpl.create(),
                    ChecklistRepositoryImpl.create())
        }

        private fun createBoardListRepository(): BoardListStore {
            return BoardRepository.createRepository()
        }
    }

    /**
     * Declared before boardUseCase on purpose. Kotlin initializes properties in order, so moving
     * it lower would leave the delegate unset when getBoardListRepo runs during construction.
     */
    private val boardListRepositoryLazy: BoardListStore by lazy {
        createBoardListRepository()
    }

    /**
     * Built during construction with this repository and the board-list store. saveNoteDetails
     * uses it to get list orders.
     */
    private val boardUseCase = BoardNoteUseCase(this, getBoardListRepo())
}
