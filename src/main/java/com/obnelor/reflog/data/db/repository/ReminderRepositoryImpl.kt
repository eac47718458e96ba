/*
 * Stores reminders through ReminderDao, links them to tags through TagRepository, and keeps their
 * alarms in step through ReminderAlarmManager. Most suspend methods move their work onto withIO,
 * while the plain methods run on the caller's thread. Reads turn DAO rows into models and then
 * fill in tags, either with one batch lookup for a whole list (populateTags) or with a lookup for
 * a single reminder (withBasicDetails). Saving gives a new id to a reminder whose id is empty
 * before any tag or note link is written. Note reminders have their alarm cancelled before the
 * note link is written and rescheduled after it, and every delete path cancels the alarm before
 * rows are trashed or removed.
 */
package com.obnelor.reflog.data.db.repository

import app.alarm.ReminderManager
import app.reminder.model.Reminder2
import reminder.ReminderActionType
import app.reminder.model.SingleReminder2
import app.reminder.mapping.toReminder
import app.reminder.mapping.toReminderModel
import app.reminder.mapping.toSingleReminder
import app.reminder.mapping.toSingleReminderModel
import app.reminder.mapping.toSingleReminderModels
import repository.ReminderRepository
import app.reminders2.ReminderAlarmManager
import app.tags.TagRepository
import app.tags.MiniTag as Tag2
import app.ui.nullIfEmpty
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.ReminderDao
import com.obnelor.reflog.core.db.entity.NoteReminder
import com.obnelor.reflog.core.db.entity.PushedReminder
import com.obnelor.reflog.core.db.entity.ReminderTag
import com.obnelor.reflog.core.db.entity.ReminderUserAction
import com.obnelor.reflog.features.reminders.shared.ReminderCleaner
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.opBulk
import com.obnelor.reflog.utils.withIO
import time.util.DateUtils
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * Takes its collaborators as constructor arguments, so tests can supply their own while the app
 * goes through the companion object.
 */
class ReminderRepositoryImpl(
    private val reminderDao: ReminderDao,
    private val tagRepository: TagRepository,
    private val reminderAlarmManager: ReminderAlarmManager
) : ReminderRepository {
    companion object {
        @get:JvmName("lazyInstance") // getInstance() is the accessor callers use
        private val instance: ReminderRepository by lazy { create() }

        /**
         * Returns the one instance built on first use, so every caller shares the same DAO, tag
         * repository and alarm manager.
         */
        fun getInstance(): ReminderRepository = instance

        /**
         * Builds a fresh, unshared instance each time, using the app database's DAO, the shared
         * TagRepositoryImpl and the shared ReminderManager as the alarm manager.
         */
        fun create(): ReminderRepository {
            return ReminderRepositoryImpl(
                    ReflogApp.database.reminderDao(),
                    TagRepositoryImpl.getInstance(),
                    ReminderManager.getInstance()
            )
        }
    }

    /**
     * Skips unsaved reminders (empty id) and empty change sets. Removals run before additions, so
     * a tag that is in both sets ends up linked. The result reloads tags from storage instead of
     * trusting the two input sets.
     */
    private fun updateTags(reminder: Reminder2, tagsToAdd: Set<Tag2>, tagsToRemove: Set<Tag2>): Reminder2 {
        if (reminder.id == "" || (tagsToAdd.isEmpty() && tagsToRemove.isEmpty())) {
            return reminder
        }
        val removeList = tagsToRemove.map { ReminderTag(it.id, reminder.id) }
        if (removeList.isNotEmpty()) {
            tagRepository.deleteReminderTags(removeList)
        }

        val addList = tagsToAdd.map { ReminderTag(it.id, reminder.id) }
        if (addList.isNotEmpty()) {
            tagRepository.insertReminderTags(addList, true)
        }

        return withBasicDetails(reminder)
    }

    /**
     * Maps the matching rows to models and then fills in all their tags with a single batch
     * lookup.
     */
    override suspend fun search2(query: String): List<Reminder2> {
        return withIO {
            reminderDao.search(query).map {
                it.toReminderModel()
            }.let {
                populateTags(it)
            }
        }
    }

    /**
     * Does two chunked lookups, first the note-to-reminder link rows and then the reminders those
     * links name, and createMap joins the two results by reminder id.
     */
    override fun getRemindersByNoteIds(noteIds: List<String>): Map<String, List<SingleReminder2>> {
        // Queried in chunks to stay below SQLite's limit on bound variables
        val noteReminders = noteIds.opBulk(300) {
            reminderDao.getNoteRemindersForNotes(it)
        }

        val reminderIds = noteReminders.map { it.reminderId }
        val reminders = reminderIds.opBulk(300) {
            reminderDao.getSingleReminders(it).toSingleReminderModels()
        }

        return createMap(noteReminders, reminders)
    }

    override suspend fun getAllReminders2(): List<Reminder2> {
        return withIO {
            reminderDao.getAllReminders().map {
                it.toReminderModel()
            }.let {
                populateTags(it)
            }
        }
    }

    override suspend fun countTaskReminders2(): Int {
        return withIO {
            reminderDao.countTaskReminders()
        }
    }

    override suspend fun countRepeatingReminders2(): Int {
        return withIO {
            reminderDao.countRepeatingReminders()
        }
    }

    /**
     * The DAO filters by epoch seconds, so the zone of since matters only for the instant it
     * represents.
     */
    override suspend fun getSingleRemindersSince(since: ZonedDateTime): List<SingleReminder2> {
        return withIO {
            reminderDao.getAllNoteReminders(since.toEpochSecond()).map {
                it.toSingleReminderModel()
            }
        }
    }

    /**
     * Unlike its neighbours, it does not switch to withIO, so it runs on the caller's dispatcher.
     * It returns null when no row has this id.
     */
    override suspend fun getSingleReminder(id: String): SingleReminder2? {
        return reminderDao.getSingleReminder(id)?.let {
            it.toSingleReminderModel()
        }
    }

    override fun getRemindersForNote(noteId: String): List<SingleReminder2> {
        return reminderDao.getRemindersForNote(noteId).toSingleReminderModels()
    }

    /**
     * limit is passed straight to the DAO query. Tags are filled in for only the rows it returns.
     */
    override fun getUnpushedReminders(limit: Int): List<Reminder2> {
        return reminderDao.getUnpushedReminders(limit).map {
            it.toReminderModel()
        }.let {
            populateTags(it)
        }
    }

    override fun updatePushedReminders(reminders: List<PushedReminder>) {
        reminderDao.updatePushedReminders(reminders)
    }

    override fun getUnsyncedReminders(limit: Int): List<Reminder2> {
        return reminderDao.getUnsyncedReminders(limit).map {
            it.toReminderModel()
        }.let {
            populateTags(it)
        }
    }

    /**
     * Returns null when the row is missing. Otherwise it loads tags for just this reminder.
     */
    override fun getReminderById(id: String): Reminder2? {
        return reminderDao.getById(id)?.let {
            it.toReminderModel()
        }?.let {
            withBasicDetails(it)
        }
    }

    override suspend fun getReminder(id: String): Reminder2? {
        return withIO {
            getReminderById(id)
        }
    }

    /**
     * When populateTags is false, the tag query is skipped and each reminder keeps whatever tags
     * the row mapping gave it.
     */
    override suspend fun getRepeatingRemindersDue(triggerUntil: ZonedDateTime, populateTags: Boolean): List<Reminder2> {
        return withIO {
            reminderDao.getRepeatingReminders(triggerUntil.toEpochSecond()).map {
                it.toReminderModel()
            }.let {
                if (populateTags) {
                    populateTags(it)
                } else {
                    it
                }
            }
        }
    }

    override suspend fun getRemindersForTag(tagId: String): List<Reminder2> {
        return withIO {
            reminderDao.getRemindersForTagId(tagId).map {
                it.toReminderModel()
            }.let {
                populateTags(it)
            }
        }
    }

    override fun getAllReminderIdsForSync(): List<String> {
        return reminderDao.getAllReminderIdsForSync()
    }

    /**
     * An empty id means insert with a newly generated id; otherwise the row is updated. Tag
     * changes run afterwards because updateTags needs the final id and does nothing for an empty
     * one.
     */
    override suspend fun saveReminderWithTags(reminder: Reminder2, tagsToAdd: Set<Tag2>, tagsToRemove: Set<Tag2>): Reminder2 {
        return withIO {
            val newReminder = if (reminder.id.isEmpty()) {
                insertNewReminder(reminder)
            } else {
                updateReminder(reminder)
            }

            updateTags(newReminder, tagsToAdd, tagsToRemove)
        }
    }

    /**
     * Saves each reminder in list order. The returned list carries any ids assigned during saving.
     */
    override fun saveNoteReminders(reminders: List<SingleReminder2>, noteId: String): List<SingleReminder2> {
        return reminders.map {
            saveForNote(it, noteId)
        }
    }

    /**
     * The window runs from the start of today to the start of tomorrow, using LocalDate.now() in
     * the system default zone. Only DONE and CANCELLED actions count.
     */
    override fun getLatestActionsToday(): Map<String, ReminderUserAction> {
        val today = LocalDate.now()
        val start = DateUtils.startOfDayEpoch(today)
        val end = DateUtils.startOfDayEpoch(today.plusDays(1))
        // Latest done/cancelled action per reminder
        val latest = HashMap<String, ReminderUserAction>()
        reminderDao.getReminderActions(start, end)
                .filter {
                    it.type == ReminderActionType.DONE.value || it.type == ReminderActionType.CANCELLED.value
                }
                .forEach {
                    val existing = latest[it.reminderId]
                    // A strictly later createdAt replaces the stored action, so on a tie the first
                    // one seen stays. For example, DONE at 100 and then CANCELLED at 200 for the
                    // same reminder leaves CANCELLED at 200.
                    if (existing == null || it.createdAt > existing.createdAt) {
                        latest[it.reminderId] = it
                    }
                }
        return latest
    }

    /**
     * Link rows whose reminder was not loaded are dropped, and notes with no loaded reminder get
     * no key. For example, links (n1,r1), (n1,r2), (n2,r9) with reminders r1 and r2 give {n1: [r1,
     * r2]}.
     */
    private fun createMap(noteReminders: List<NoteReminder>, reminders: List<SingleReminder2>): Map<String, List<SingleReminder2>> {
        val map = HashMap<String, MutableList<SingleReminder2>>()
        reminders.associateBy { it.id }.let {
            noteReminders.forEach { note ->
                it[note.reminderId]?.let {
                    map.getOrPut(note.noteId, { mutableListOf() }).add(it)
                }
            }
        }
        return map
    }

    /**
     * Replaces the reminder's tags with the set loaded for its id, discarding any tags the caller
     * passed in.
     */
    private fun withBasicDetails(reminder: Reminder2): Reminder2 {
        return reminder.copy(tags = tagRepository.getRemindersForTag(reminder.id).toSet())
    }

    /**
     * The public delete always moves the reminder to trash rather than removing it.
     */
    override suspend fun deleteReminder(reminder: Reminder2): Int {
        return withIO {
            deleteReminder(reminder.id, false)
        }
    }

    /**
     * Cancels the alarm first, keyed by id.hashCode() plus the id. permanent removes the row;
     * otherwise the row is trashed with the current epoch second. It returns the DAO's count.
     */
    private fun deleteReminder(id: String, permanent: Boolean): Int {
        reminderAlarmManager.cancelById(id.hashCode(), id)
        tagRepository.countRemindersForTag(id)
        return if (permanent) {
            reminderDao.deleteReminder(id)
        } else {
            reminderDao.trashReminder(id, ZonedDateTime.now().toEpochSecond())
        }
    }

    /**
     * Returns 0 without touching alarms when the note has no reminders. Each linked reminder's
     * alarm is cancelled, and cancelAlarms also calls ReminderCleaner. The result adds deleted
     * reminders to deleted links, so two fully linked reminders give 4.
     */
    override fun deleteRemindersForNote(noteId: String, cancelAlarms: Boolean): Int {
        val existing = reminderDao.getNoteRemindersForNote(noteId)
        if (existing.isEmpty()) {
            return 0
        }

        existing.forEach {
            reminderAlarmManager.cancelById(it.reminderId.hashCode(), it.reminderId)
            if (cancelAlarms) {
                ReminderCleaner.cancelReminders(it.reminderId)
            }
        }

        val removed = reminderDao.deleteSingleReminders(existing.map { it.reminderId })
        return removed + reminderDao.deleteNoteReminders(existing)
    }

    /**
     * The timestamp is taken when the method is called, before the switch to withIO, and only the
     * insert runs there.
     */
    override suspend fun recordReminderAction(reminderId: String, action: ReminderActionType) {
        val reminderAction = ReminderUserAction(
                0,
                reminderId,
                action.value,
                ZonedDateTime.now().toEpochSecond()
        )

        withIO {
            reminderDao.insertReminderAction(reminderAction)
        }
    }

    /**
     * Inside also, it refers to the saved copy, which holds the possibly new id. Cancelling before
     * the link insert and scheduling after it replaces any alarm already set for this reminder.
     */
    private fun saveForNote(it: SingleReminder2, noteId: String): SingleReminder2 {
        return saveSingle(it).also {
            if (it.id.isNotEmpty()) {
                reminderAlarmManager.cancel(it)
                reminderDao.insertNoteReminder(NoteReminder(it.id, noteId))
                reminderAlarmManager.schedule(it)
            }
        }
    }

    /**
     * Both branches write through insertSingleReminder. Only the empty-id branch generates an id,
     * and the returned copy carries it.
     */
    private fun saveSingle(it: SingleReminder2): SingleReminder2 {
        return if (it.id.isEmpty()) {
            val newReminder = it.copy(id = newId())
            reminderDao.insertSingleReminder(newReminder.toSingleReminder())
            newReminder
        } else {
            reminderDao.insertSingleReminder(it.toSingleReminder())
            it
        }
    }

    /**
     * Overwrites the id unconditionally, so it is only called when the id is empty.
     */
    private fun insertNewReminder(reminder: Reminder2): Reminder2 {
        val newReminder = reminder.copy(id = newId())

        reminderDao.insert(newReminder.toReminder())
        return newReminder
    }

    private fun updateReminder(reminder: Reminder2): Reminder2 {
        reminderDao.update(reminder.toReminder())
        return reminder
    }

    /**
     * Returns false for an empty id. Otherwise it permanently deletes the reminder (cancelling its
     * alarm), re-inserts it under the same id, links tags only when tagIds is non-empty, and
     * schedules a new alarm.
     */
    override fun replaceReminder(reminder: Reminder2, tagIds: List<String>?): Boolean {
        if (reminder.id.nullIfEmpty() == null) {
            return false
        }

        deleteReminder(reminder.id, true)
        reminderDao.insert(reminder.toReminder())

        if (tagIds != null && tagIds.emptyAsNull() != null) {
            val tags = tagRepository.getTagsByIds(tagIds)
            tagRepository.insertReminderTags(tags.map { ReminderTag(it.id, reminder.id) }, false)
        }

        reminderAlarmManager.schedule(reminder)
        return true
    }

    /**
     * Returns an empty list without querying when no ids are given. Server ids with no local row
     * are skipped, and the result lists the local ids that were deleted.
     */
    override fun deleteByServerIds(ids: List<Int>, permanent: Boolean): List<String> {
        if (ids.isEmpty()) {
            return listOf()
        }

        val reminders = reminderDao.getRemindersWithServerId(ids)
        return reminders.map { reminder ->
            deleteReminder(reminder.id, permanent)
            reminder.id
        }
    }

    /**
     * Fetches tags for all reminder ids in one call. A reminder with no entry gets empty tags
     * instead of null.
     */
    private fun populateTags(reminders: List<Reminder2>): List<Reminder2> {
        val tagsByReminder = tagRepository.getReminderItemsByTagIds(reminders.map { it.id })
        return reminders.map {
            it.copy(
                    tags = tagsByReminder[it.id].orEmpty()
            )
        }
    }
}
