/*
 * Declares the note operations the app calls: reading and filtering notes, saving a note with its
 * tags, reminders, checklist and board list, changing status, trashing and deleting, ordering, and
 * counting completed tasks for statistics. Most operations pass notes as Note2, while the two
 * upserts take the Note entity with its related data as separate arguments. Some operations come
 * as a suspend and a blocking pair with the same parameters, such as the deletes by server id.
 */
package com.obnelor.reflog.data.db.repository

import app.notes.mapping.NoteFilter
import app.reminder.model.SingleReminder2
import app.tags.MiniTag
import app.tasks.Note2
import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import com.obnelor.reflog.core.db.entity.PushedNote
import h8.TaskStats
import notes.ItemStatus
import java.time.LocalDate

/**
 * Notes with their tags, reminders, checklist and board-list links; NoteRepositoryImpl stores them
 * through the note DAO and the related repositories.
 */
interface NoteRepository {
    suspend fun trashNote(note: Note2): Int
    suspend fun updateNote(notes: Note2)
    suspend fun updateNotes(notes: List<Note2>)
    suspend fun deleteNotePermanently(note: Note2): Int
    /**
     * The suspend form of deleteByServerIds, with the same parameters; it takes Int server ids and
     * returns String values.
     */
    suspend fun deleteByServerIdsSuspend(ids: List<Int>, forever: Boolean): List<String>
    /**
     * Each map entry gives one note, keyed by its String id, a Float position.
     */
    suspend fun updateTimelineOrders(ordering: Map<String, Float>)
    suspend fun updateUnplannedOrders(ordering: Map<String, Float>)
    fun deleteByServerIds(ids: List<Int>, forever: Boolean): List<String>
    /**
     * tags is nullable but reminders is not, so a null tag list and an empty reminder list are
     * distinct inputs.
     */
    fun upsertNote(entity: Note, tags: List<String>?, reminders: List<SingleReminder2>, checklistId: String?, boardListEntry: NoteBoardListEntity?): Boolean
    fun upsertNoteForced(entity: Note, tags: List<String>?, reminders: List<SingleReminder2>, checklistId: String?, boardListEntry: NoteBoardListEntity?): Boolean
    suspend fun saveNoteTags(note: Note2, tags: Set<MiniTag>): Note2
    suspend fun saveFullNote(note: Note2, tags: Set<MiniTag>, removedTags: Set<MiniTag>): Note2
    suspend fun saveNoteDetails(note: Note2, checklistTemplateId: String?, boardListId: String?)
    suspend fun updateNoteStatus(note: Note2, status: ItemStatus): Note2
    /**
     * limit caps how many notes come back.
     */
    fun getUnsyncedNotes(limit: Int): List<Note2>
    fun getUnpushedNotes(limit: Int): List<Note2>
    fun markNotesPushed(notes: List<PushedNote>)
    fun allIds(): List<String>
    suspend fun awaitReminderSync(): Int
    suspend fun getTaskStats(): TaskStats
    suspend fun countCompletedTasks(): Int
    /**
     * The result is keyed by day, between startDate and endDate.
     */
    suspend fun countCompletedTasksByDay(startDate: LocalDate, endDate: LocalDate): Map<LocalDate, Int>
    suspend fun countCompletedTasksPerTag(startDate: LocalDate, endDate: LocalDate): Map<MiniTag, Int>
    suspend fun countNotes(params: NoteFilter): Int
    fun queryNotes(params: NoteFilter): List<Note2>
    suspend fun loadNotes2(ids: List<String>): List<Note2>
    suspend fun queryNotesAsync(params: NoteFilter): List<Note2>
    suspend fun getRepeatedNotes(noteId: String, scheduledAt: Long): List<Note2>
    suspend fun touchNotes(ids: List<String>, sync: Boolean)
    suspend fun touchNote(id: String)
    suspend fun getUnfinishedTasksBefore2(timestamp: Long): List<Note2>
    suspend fun isUserTaskLimitReached(limit: Int): Boolean
    suspend fun fetchNote(noteId: String): Note2?
    fun getNote(id: String): Note2?
    fun getDraftNotes(listId: String): List<Note2>
}
