/*
 * Stores and reads reminders through ReminderDao, adds tag sets from the tag DAO, and keeps the
 * alarm scheduler in step with each write that changes timing. It handles two kinds of record:
 * full Reminder2 rows converted by ReminderMapper, and single reminders linked to notes through
 * NoteReminder rows. Suspend variants run their DAO work inside withIO, while the plain variants
 * run on the caller's thread. Alarms are cancelled or unscheduled before rows change and scheduled
 * again afterwards. Tags are added either per reminder through loadTags or for a whole list at
 * once through attachTags.
 */
package com.obnelor.reflog.data.db.repository

import app.alarms.ReminderScheduler
import alarmsetup.ReminderSchedulerProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.ReminderDao
import com.obnelor.reflog.core.db.entity.NoteReminder
import com.obnelor.reflog.core.db.entity.PushedReminder
import com.obnelor.reflog.core.db.entity.ReminderTag
import com.obnelor.reflog.core.db.entity.ReminderUserAction
import com.obnelor.reflog.features.reminders.shared.ReminderSharedActions
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.opBulk
import com.obnelor.reflog.utils.withIO
import dates.toEpochSeconds
import app.reminder.mapping.ReminderMapper
import reminderdata.ReminderRepositoryContract
import reminderdata.toSingleReminder
import reminderdata.toSingleReminderModel
import reminderdata.toSingleReminderModels
import app.reminder.model.Reminder2
import remindermodels.ReminderAction
import app.reminder.model.SingleReminder2
import app.data.dao.TagDao2
import app.tags.MiniTag
import textutils.nullIfEmpty
import xk.f_2
import xk.t_2

class ReminderRepository(
    private val dao: ReminderDao,
    private val tagRepository: TagDao2,
    private val reminderAlarmManager: ReminderScheduler
) : ReminderRepositoryContract {

    /**
     * The rows are mapped first, then tags for all results are fetched in one batched lookup
     * instead of one query per reminder.
     */
    override suspend fun searchReminders(query: String): List<Reminder2> {
        return withIO {
            attachTags(
                dao.search(query).map { ReminderMapper.toReminderItem(it) }
            )
        }
    }

    /**
     * Not a suspend function, so the batched queries in groupRemindersByNote run on whatever
     * thread calls this.
     */
    override fun getRemindersForNotes(noteIds: List<String>): Map<String, List<SingleReminder2>> {
        return groupRemindersByNote(noteIds)
    }

    override suspend fun fetchReminder(id: String): Reminder2? {
        return withIO { findById(id) }
    }

    /**
     * Same lookup as fetchReminder, but without withIO, so the caller must already be off the main
     * thread if the DAO requires it.
     */
    override fun getReminder(id: String): Reminder2? {
        return findById(id)
    }

    /**
     * Passing permanent = false moves the row to trash. The alarm is still cancelled first. The
     * result is whatever count the DAO's trash call returns.
     */
    override suspend fun trashReminder(reminder: Reminder2): Int {
        return withIO { removeReminder(reminder.reminderId, permanent = false) }
    }

    override fun markPushed(reminders: List<PushedReminder>) {
        dao.updatePushedReminders(reminders)
    }

    override suspend fun getAllReminders2(): List<Reminder2> {
        return withIO {
            attachTags(
                dao.getAllReminders().map { ReminderMapper.toReminderItem(it) }
            )
        }
    }

    override fun getRemindersForNote(noteId: String): List<SingleReminder2> {
        return dao.getRemindersForNote(noteId).toSingleReminderModels()
    }

    /**
     * The limit goes straight to the DAO query, and tags are added only to the rows it returns.
     */
    override fun getUnpushedReminders(limit: Int): List<Reminder2> {
        return dao.getUnpushedReminders(limit)
            .map { ReminderMapper.toReminderItem(it) }
            .let { attachTags(it) }
    }

    override fun getUnsyncedReminders(limit: Int): List<Reminder2> {
        return dao.getUnsyncedReminders(limit)
            .map { ReminderMapper.toReminderItem(it) }
            .let { attachTags(it) }
    }

    override suspend fun countRepeatingReminders2(): Int {
        return withIO { dao.countRepeatingReminders() }
    }

    /**
     * Each reminder is saved in order. Any reminder with an empty id comes back with a newly
     * generated one, so callers should use the returned list rather than their input.
     */
    override fun addNoteReminders(reminders: List<SingleReminder2>, noteId: String): List<SingleReminder2> {
        return reminders.map { saveNoteReminder(it, noteId) }
    }

    override suspend fun recordReminderAction(reminderId: String, action: ReminderAction) {
        // The action record and its timestamp are built on the calling dispatcher; only the insert
        // is moved into withIO.
        val ua = ReminderUserAction(0, reminderId, action.key, t_2.H().toEpochSecond())
        withIO {
            dao.insertReminderAction(ua)
        }
    }

    override fun replaceReminder(reminder: Reminder2, tagIds: List<String>?): Boolean {
        // An empty reminderId makes nullIfEmpty yield null, so the method returns false before
        // deleting, inserting or scheduling anything.
        nullIfEmpty(reminder.reminderId) ?: return false

        // The old row is deleted permanently, which also cancels its alarm under id.hashCode(),
        // before the new row is inserted and scheduled.
        removeReminder(reminder.reminderId, true)
        dao.insert(ReminderMapper.toReminder(reminder))

        // A null or empty tag list skips the lookup. Only ids that getTagsByIds actually returns
        // get linked, so unknown ids are silently dropped.
        tagIds?.emptyAsNull()?.let {
            val tags = tagRepository.getTagsByIds(it).map { t ->
                ReminderTag(t.id, reminder.reminderId)
            }
            tagRepository.insertReminderTags(tags)
        }

        reminderAlarmManager.schedule(reminder)

        return true
    }

    override fun getLatestActions(): Map<String, ReminderUserAction> {
        val start = f_2.R()
        val startInSec = start.toEpochSeconds()
        // The query window runs from start to start.Y(1L), with both ends converted to epoch
        // seconds to match how actions are stored.
        val endInSec = start.Y(1L).toEpochSeconds()

        return dao.getReminderActions(startInSec, endInSec)
            .filter {
                it.type == ReminderAction.DONE.key || it.type == ReminderAction.CANCELLED.key
            }
            .fold(HashMap<String, ReminderUserAction>()) { acc, v ->
                val prev = acc[v.reminderId]
                if (prev == null) {
                    acc[v.reminderId] = v
                } else if (v.createdAt > prev.createdAt) {
                    acc[v.reminderId] = v
                }
                acc
            }
    }

    override fun removeNoteReminders(noteId: String, deleteNotifications: Boolean): Int {
        val reminders = dao.getNoteRemindersForNote(noteId)
        // With no linked reminders, it returns 0 without touching the scheduler or the DAO.
        if (reminders.isEmpty()) {
            return 0
        }

        reminders.forEach {
            // Uses the same request code (id.hashCode()) and id pair as removeReminder, so an
            // alarm set for a single reminder is found and cancelled.
            reminderAlarmManager.cancel(it.reminderId.hashCode(), it.reminderId)
            if (deleteNotifications) {
                ReminderSharedActions.cancelNotification(it.reminderId)
            }
        }

        val ids = reminders.map { it.reminderId }
        val notesDeleted = dao.deleteSingleReminders(ids)

        // The result adds the deleted single-reminder rows to the deleted link rows. For example,
        // a note with 2 reminders whose rows all exist yields 2 + 2 = 4.
        return notesDeleted + dao.deleteNoteReminders(reminders)
    }

    override fun getSyncReminderIds(): List<String> {
        return dao.getAllReminderIdsForSync()
    }

    override suspend fun getSingleReminder(id: String): SingleReminder2? {
        // This is a suspend function but has no withIO, so the DAO call runs on the caller's
        // dispatcher.
        return dao.getSingleReminder(id)?.toSingleReminderModel()
    }

    override suspend fun getAllNoteReminders2(time: t_2): List<SingleReminder2> {
        return withIO {
            // The time is converted to epoch seconds before being passed to the DAO query.
            dao.getAllNoteReminders(time.toEpochSecond()).map {
                it.toSingleReminderModel()
            }
        }
    }

    override suspend fun getRemindersByTag(tagId: String): List<Reminder2> {
        return withIO {
            attachTags(
                dao.getRemindersForTagId(tagId)
                    .map { ReminderMapper.toReminderItem(it) }
            )
        }
    }

    override suspend fun persistReminderWithTags(
        reminder: Reminder2,
        tags: Set<MiniTag>,
        removedTags: Set<MiniTag>
    ): Reminder2 {
        return withIO {
            persistWithTags(reminder, tags, removedTags)
        }
    }

    override suspend fun getRepeatingReminders2(time: t_2, withTags: Boolean): List<Reminder2> {
        return withIO {
            val tasks = dao.getRepeatingReminders(time.toEpochSecond()).map {
                ReminderMapper.toReminderItem(it)
            }
            // When withTags is false, the tag query is skipped and reminders keep whatever tags
            // the mapper gave them.
            if (withTags) {
                attachTags(tasks)
            } else {
                tasks
            }
        }
    }

    override fun deleteByServerIds(ids: List<Int>, permanent: Boolean): List<String> {
        // An empty id list returns immediately, without querying for server ids.
        if (ids.isEmpty()) {
            return emptyList()
        }

        val localIds = ArrayList<String>()

        val reminders = dao.getRemindersWithServerId(ids)
        // Each matched reminder is removed one at a time. Its local id is collected whatever count
        // the delete returns, so the result lists every row the server-id query found.
        reminders.forEach {
            removeReminder(it.id, permanent)
            localIds.add(it.id)
        }

        return localIds
    }

    override suspend fun countTaskReminders2(): Int {
        return withIO { dao.countTaskReminders() }
    }

    private fun saveNoteReminder(reminder: SingleReminder2, noteId: String): SingleReminder2 {
        val r = saveSingleReminder(reminder)

        // The old alarm is unscheduled before the note link is written and rescheduled after, so a
        // re-saved reminder does not keep its previous trigger time.
        if (r.reminderId.isNotEmpty()) {
            reminderAlarmManager.unscheduleSingle(r)
            dao.insertNoteReminder(NoteReminder(noteId = noteId, reminderId = r.reminderId))
            reminderAlarmManager.scheduleSingle(r)
        }

        return r
    }

    private fun saveSingleReminder(reminder: SingleReminder2): SingleReminder2 {
        // A new id is generated only for an empty reminderId. Existing ids are passed to the same
        // insert call unchanged.
        if (reminder.reminderId.isEmpty()) {
            val r = reminder.copy(
                reminderId = newId()
            )

            val sr = r.toSingleReminder()
            dao.insertSingleReminder(sr)
            return r
        }

        dao.insertSingleReminder(reminder.toSingleReminder())
        return reminder
    }

    private fun persistWithTags(
        reminder: Reminder2,
        tags: Set<MiniTag>,
        removedTags: Set<MiniTag>
    ): Reminder2 {
        // An empty string id means the reminder is new and gets inserted with a fresh id. Any
        // other id is treated as an existing row and updated.
        val r = if (reminder.reminderId == "") {
            insertReminder(reminder)
        } else {
            updateReminder(reminder)
        }

        return replaceTags(r, tags, removedTags)
    }

    private fun insertReminder(reminder: Reminder2): Reminder2 {
        val r = reminder.copy(
            reminderId = newId()
        )

        dao.insert(ReminderMapper.toReminder(r))
        return r
    }

    // permanent deletes the reminder, otherwise it is moved to trash
    private fun removeReminder(id: String, permanent: Boolean): Int {
        // The alarm is cancelled in both the permanent and the trash path, keyed by id.hashCode()
        // together with the id.
        reminderAlarmManager.cancel(id.hashCode(), id)

        tagRepository.countTagsForItem(id)

        if (permanent) {
            return dao.deleteReminder(id)
        }

        // The trash call records the time in epoch seconds together with the id.
        return dao.trashReminder(id, t_2.H().toEpochSecond())
    }

    private fun findById(id: String): Reminder2? {
        return dao.getById(id)?.let {
            loadTags(ReminderMapper.toReminderItem(it))
        }
    }

    private fun groupRemindersByNote(noteIds: List<String>): Map<String, List<SingleReminder2>> {
        // ids are queried in batches of 300
        val noteReminders: MutableList<NoteReminder> = mutableListOf()

        opBulk(noteIds, 300) {
            dao.getNoteRemindersForNotes(it)
        }.forEach { noteReminders.add(it) }

        // The second pass uses the reminder ids found in the link rows, again in batches of 300.
        // For example, 650 note ids take three link queries of 300, 300 and 50.
        val reminderIds: MutableList<String> = mutableListOf()

        noteReminders.forEach {
            reminderIds.add(it.reminderId)
        }

        val reminders: MutableList<SingleReminder2> = mutableListOf()

        opBulk(reminderIds, 300) {
            dao.getSingleReminders(it).toSingleReminderModels()
        }.forEach { reminders.add(it) }

        return groupByNote(noteReminders, reminders)
    }

    private fun groupByNote(
        noteReminders: List<NoteReminder>,
        reminders: List<SingleReminder2>
    ): Map<String, List<SingleReminder2>> {
        // If two reminders share an id, toMap keeps the last one.
        val remindersMap = reminders.map { it.reminderId to it }.toMap()

        val groupedReminders: MutableMap<String, MutableList<SingleReminder2>> = HashMap()

        noteReminders.forEach {
            // Links whose reminder was not loaded are skipped. Notes with no matching reminders
            // are left out of the map rather than given an empty list.
            val r = remindersMap[it.reminderId] ?: return@forEach
            groupedReminders.getOrPut(it.noteId) {
                mutableListOf()
            }.add(r)
        }

        return groupedReminders
    }

    private fun updateReminder(reminder: Reminder2): Reminder2 {
        dao.update(ReminderMapper.toReminder(reminder))
        return reminder
    }

    private fun replaceTags(reminder: Reminder2, tags: Set<MiniTag>, removedTags: Set<MiniTag>): Reminder2 {
        // An empty id, or two empty tag sets, returns the reminder unchanged and skips the tag
        // reload. Removals run before inserts, so a tag present in both sets ends up linked.
        if (reminder.reminderId != "" && (tags.isNotEmpty() || removedTags.isNotEmpty())) {
            removedTags.map { ReminderTag(it.key, reminder.reminderId) }
                .let {
                    if (it.isNotEmpty()) {
                        tagRepository.deleteReminderTags(it)
                    }
                }
            tags.map { ReminderTag(it.key, reminder.reminderId) }
                .let {
                    if (it.isNotEmpty()) {
                        tagRepository.insertReminderTags(it, true)
                    }
                }

            return loadTags(reminder)
        }
        return reminder
    }

    private fun loadTags(reminder: Reminder2): Reminder2 {
        return reminder.copy(
            tags = tagRepository.getTagsForReminder(reminder.reminderId).toSet()
        )
    }

    /**
     * All ids go into one getTagsForReminders call. Reminders missing from the returned map get an
     * empty set instead of null.
     */
    private fun attachTags(reminders: List<Reminder2>): List<Reminder2> {
        val ids = reminders.map { it.reminderId }

        val tags = tagRepository.getTagsForReminders(ids)

        return reminders.map {
            val set = tags[it.reminderId]
            it.copy(
                tags = set ?: emptySet()
            )
        }
    }

    companion object {
        /**
         * Wires the app-wide database DAO with the shared tag repository and scheduler instances,
         * so callers need no dependencies of their own.
         */
        fun create(): ReminderRepositoryContract {
            return ReminderRepository(
                dao = ReflogApp.database.reminderDao(),
                tagRepository = TagRepositoryImpl.instance,
                reminderAlarmManager = ReminderSchedulerProvider.instance
            )
        }
    }
}
