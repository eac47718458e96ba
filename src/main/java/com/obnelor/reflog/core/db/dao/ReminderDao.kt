/*
 * Declares reminder storage with no bodies except clearForLogout. It covers reminders, single
 * reminders and their note links, user actions, tag and note lookups, and sync queries by Int
 * server id. Single-row lookups differ in nullability: getById returns Reminder, while
 * getSingleReminder returns SingleReminder?.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import com.obnelor.reflog.core.db.entity.NoteReminder
import com.obnelor.reflog.core.db.entity.PushedReminder
import com.obnelor.reflog.core.db.entity.Reminder
import com.obnelor.reflog.core.db.entity.ReminderUserAction
import com.obnelor.reflog.core.db.entity.SingleReminder

/**
 * clearForLogout is a default method whose only dependency is rawQuery.
 */
interface ReminderDao {

    fun rawQuery(query: SimpleSQLiteQuery): Int

    fun insert(reminder: Reminder): Long

    fun update(reminder: Reminder): Int

    fun updatePushedReminders(items: List<PushedReminder>): Int

    fun getAllReminders(): List<Reminder>

    fun getRemindersWithServerId(ids: List<Int>): List<Reminder>

    fun getAllNoteReminders(after: Long): List<SingleReminder>

    fun getAllReminderIdsToCancel(): List<String>

    /**
     * trashReminder takes a timestamp, while deleteReminder takes only the id.
     */
    fun trashReminder(id: String, updateAt: Long): Int

    fun deleteReminder(id: String): Int

    fun getById(id: String): Reminder

    fun getReminders(ids: List<String>): List<Reminder>

    fun getRemindersForNote(noteId: String): List<SingleReminder>

    fun getRepeatingReminders(endTimestamp: Long): List<Reminder>

    fun insertSingleReminder(reminder: SingleReminder): Long

    fun insertNoteReminder(noteReminder: NoteReminder): Long

    fun getSingleReminder(id: String): SingleReminder?

    fun updateSingleReminder(reminder: SingleReminder): Int

    fun getSingleReminders(ids: List<String>): List<SingleReminder>

    fun getNoteRemindersForNote(noteId: String): List<NoteReminder>

    fun getNoteRemindersForNotes(ids: List<String>): List<NoteReminder>

    fun deleteNoteReminders(noteReminders: List<NoteReminder>): Int

    fun deleteSingleReminders(ids: List<String>): Int

    fun deleteReminders(ids: List<String>): Int

    fun getLegacyNoteRemindersForMigration(): List<NoteReminder>

    fun insertReminderAction(action: ReminderUserAction): Long

    fun getReminderActions(from: Long, to: Long): List<ReminderUserAction>

    fun countRepeatingReminders(): Int

    fun countTaskReminders(): Int

    fun getUnsyncedReminders(limit: Int): List<Reminder>

    fun getUnpushedReminders(limit: Int): List<Reminder>

    fun getAllReminderIdsForSync(): List<String>

    fun getRemindersForTagId(tagId: String): List<Reminder>

    fun search(query: String): List<Reminder>

    fun getNotesForReminderId(reminderId: String): List<String>

    /**
     * Empties only the reminder table. Rows in note_reminder and single_reminder are deleted by
     * SingleReminderDao.clearForLogout, not here.
     */
    fun clearForLogout() {
        rawQuery(SimpleSQLiteQuery("DELETE from reminder"))
    }
}
