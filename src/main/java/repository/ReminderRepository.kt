/*
 * Declares the reminder store's contract: lookups by id, note, tag, search text and time, counts
 * of task and repeating reminders, batch reads for pushing and syncing, saves that apply tag
 * changes, deletions and recorded user actions. Members marked suspend must run in a coroutine,
 * and the others return their result directly to the caller.
 */
package repository

import app.reminder.model.Reminder2
import app.reminder.model.SingleReminder2
import app.tags.MiniTag
import com.obnelor.reflog.core.db.entity.PushedReminder
import com.obnelor.reflog.core.db.entity.ReminderUserAction
import reminder.ReminderActionType
import java.time.ZonedDateTime

/**
 * Reminders, the single reminders of notes, their tags and the user's actions on them;
 * ReminderRepositoryImpl stores them through the reminder DAO and schedules their alarms.
 */
interface ReminderRepository {
    suspend fun search2(query: String): List<Reminder2>
    fun getRemindersByNoteIds(noteIds: List<String>): Map<String, List<SingleReminder2>>
    suspend fun getAllReminders2(): List<Reminder2>
    suspend fun countTaskReminders2(): Int
    suspend fun countRepeatingReminders2(): Int
    suspend fun getSingleRemindersSince(since: ZonedDateTime): List<SingleReminder2>
    suspend fun getSingleReminder(id: String): SingleReminder2?
    fun getRemindersForNote(noteId: String): List<SingleReminder2>
    /**
     * limit caps how many reminders one call returns, the same as in getUnsyncedReminders.
     */
    fun getUnpushedReminders(limit: Int): List<Reminder2>
    fun updatePushedReminders(reminders: List<PushedReminder>)
    fun getUnsyncedReminders(limit: Int): List<Reminder2>
    fun getReminderById(id: String): Reminder2?
    suspend fun getReminder(id: String): Reminder2?
    suspend fun getRepeatingRemindersDue(triggerUntil: ZonedDateTime, populateTags: Boolean): List<Reminder2>
    suspend fun getRemindersForTag(tagId: String): List<Reminder2>
    fun getAllReminderIdsForSync(): List<String>
    /**
     * Tags to add and tags to remove arrive as two separate sets, and a Reminder2 is returned.
     */
    suspend fun saveReminderWithTags(reminder: Reminder2, tagsToAdd: Set<MiniTag>, tagsToRemove: Set<MiniTag>): Reminder2
    fun saveNoteReminders(reminders: List<SingleReminder2>, noteId: String): List<SingleReminder2>
    fun getLatestActionsToday(): Map<String, ReminderUserAction>
    suspend fun deleteReminder(reminder: Reminder2): Int
    fun deleteRemindersForNote(noteId: String, cancelAlarms: Boolean): Int
    suspend fun recordReminderAction(reminderId: String, action: ReminderActionType)
    fun replaceReminder(reminder: Reminder2, tagIds: List<String>?): Boolean
    /**
     * Server ids come in as Int while the returned ids are String, the same type as the ids the
     * other members take.
     */
    fun deleteByServerIds(ids: List<Int>, permanent: Boolean): List<String>
}
