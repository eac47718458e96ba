/*
 * Declares the note queries with no bodies: inserts and updates, time-range and id lookups, task
 * counts and completion facts, sync lookups, and trash or permanent deletion. Local rows are
 * addressed by String ids, while getSyncedItems and getByServerId take Int server ids, and time
 * bounds are Long values. Unlike ReminderDao, clearForLogout here has no default body.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SupportSQLiteQuery
import com.obnelor.reflog.core.db.entity.CompletedTaskFact
import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.db.entity.NoteIndicator
import com.obnelor.reflog.core.db.entity.NoteTagPair
import com.obnelor.reflog.core.db.entity.PushedNote
import com.obnelor.reflog.core.db.entity.SyncedItem

interface NoteDao {

    fun insert(note: Note): Long

    fun update(note: Note): Int

    /**
     * getNotes and getCount run whatever query the caller builds, so the caller supplies both the
     * SQL and its bind arguments.
     */
    fun getNotes(query: SupportSQLiteQuery): List<Note>

    fun getCount(query: SupportSQLiteQuery): Int

    fun loadNotes(start: Long, end: Long): List<Note>

    fun loadNotesWithCompletedTime(start: Long, end: Long): List<Note>

    fun loadNotes(ids: List<String>): List<Note>

    fun getByIds(ids: List<String>): List<Note>

    fun completedTaskTimes(start: Long): List<Long>

    fun countCompletedTasksWithDate(start: Long, end: Long): List<Long>

    fun countUserCreatedTasksWithLimit(limit: Int): Int

    fun countUnfinishedTasksInInterval(start: Long, end: Long): Int

    fun countUnfinishedTasksBefore(timestamp: Long): Int

    fun countAllCompletedTasks(): Int

    fun countTasksInInterval(start: Long, end: Long): Int

    fun countUnplannedTasks(): Int

    fun getSyncedItems(ids: List<Int>): List<SyncedItem>

    /**
     * Declared non-null, unlike the nullable loadCheckList and TagDao.load, so callers receive a
     * Note with no null check.
     */
    fun load(id: String): Note

    fun getNoteIndicators(start_date: Long, end_date: Long): List<NoteIndicator>

    fun updateNotes(notes: List<Note>): Int

    fun updatePushedNotes(notes: List<PushedNote>): Int

    fun completedTasksIds(start: Long, end: Long): List<String>

    fun completedTaskTags(): List<NoteTagPair>

    fun completedTaskFacts(): List<CompletedTaskFact>

    fun completedTaskFactsForRepeatingTask(rtaskId: String): List<CompletedTaskFact>

    fun completedRepeatingTaskFacts(): List<CompletedTaskFact>

    fun clearForLogout()

    /**
     * delete takes updatedAt and deletePermanently does not. This is the same trash-or-remove
     * split that ChecklistDao.deleteChecklistAndRelations makes for checklists.
     */
    fun delete(id: String, updatedAt: Long): Int

    fun changeUpdatedAt(id: String, updatedAt: Long)

    fun deletePermanently(id: String): Int

    /**
     * The four changeUpdatedAt overloads differ by single id or list of ids, and by the extra Int
     * rTaskExcluded.
     */
    fun changeUpdatedAt(id: String, updatedAt: Long, rTaskExcluded: Int)

    fun changeUpdatedAt(ids: List<String>, updatedAt: Long)

    fun changeUpdatedAt(ids: List<String>, updatedAt: Long, rTaskExcluded: Int)

    fun updateUnplannedOrder(noteId: String, order: Float, updatedAt: Long): Int

    fun updateTimelineOrder(noteId: String, order: Float, updatedAt: Long): Int

    fun getUnpushedNotes(limit: Int): List<Note>

    fun getUnsyncedNotes(limit: Int): List<Note>

    fun getDraftsForList(listId: String): List<Note>

    fun getByServerId(ids: List<Int>): List<Note>

    fun getUnfinishedTasksBefore(timestamp: Long): List<Note>

    fun allIds(): List<String>

    fun notesForChecklists(ids: List<String>): List<Note>

    fun getRepeatedTaskEntities(taskId: String, after: Long): List<Note>

    fun countUnsyncedTaskInstancesForRepeatingTask(rtaskId: String): Int

    fun notesForTags(ids: List<String>): List<Note>
}
