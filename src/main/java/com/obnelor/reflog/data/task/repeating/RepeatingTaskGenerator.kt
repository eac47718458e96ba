/*
 * Creates and refreshes dated notes for repeating tasks that have no serverId and are not deleted.
 * generateUntil goes through every task returned by getAllInstances. For each one it picks a start
 * day from the task's last created day, capped at today, and calls generateInRange.
 * generateInRange skips days that already have a recorded instance, asks checkRepeatOn about each
 * remaining day, and saves a note per valid day through createTaskForDate. It then stores the
 * instance records and the last created day. generateForTask either deletes the notes from today
 * on and rebuilds 31 days, or re-applies the task's fields to the notes it already has.
 */
package com.obnelor.reflog.data.task.repeating

import analytics.Analytics
import analytics.AnalyticsEvents
import app.mapper.toNoteBoardRef
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import time.util.DateUtils
import time.util.EpochConverter
import time.util.MonthUtils
import app.journey.UserJourneyTracker
import app.checklist.toChecklistProgress
import app.tasks.Note2 as Note
import app.repeating.RepeatingTask2 as RepeatingTask
import app.repeating.checkRepeatOn
import app.repeating.isEndedBy
import app.repeating.toNote
import app.repeating.updateNote
import app.ui.nullIfEmpty
import repository.ChecklistRepository
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * The repositories and the position use case come from singletons when the generator is
 * constructed, so every method here works through the same repository instances.
 */
class RepeatingTaskGenerator {

    private val taskRepository: RepeatingTaskRepository = TaskRepositoryProvider.getInstance()
    private val boardRepository: NoteRepository = NoteRepositoryImpl.getInstance()

    private val listRepository: ChecklistRepository = ChecklistRepositoryImpl.getInstance()
    private val positionUseCase: BoardNoteUseCase = BoardNoteUseCase(boardRepository, BoardRepository.getInstance())
    /**
     * Used only for logError when a request is rejected; progress messages go through d and e
     * instead.
     */
    private val log = ReflogApp.getInstance().getInitializers()

    /**
     * Returns TaskUpdateResult(false) when the task is missing, synced or deleted; otherwise the
     * result is true and carries the number of notes rebuilt or updated.
     */
    suspend fun generateForTask(taskId: String, forceUpdate: Boolean, addChecklist: Boolean, cleanUp: Boolean): TaskUpdateResult {
        val task = taskRepository.getTaskById(taskId) ?: return TaskUpdateResult(false)

        if (task.serverId != null) {
            log.logError("Task Generator: task is synced. Don't create entities")
            Analytics.track(AnalyticsEvents.taskGeneratorTaskIsSynced())
            return TaskUpdateResult(false)
        }

        if (task.deleted) {
            log.logError("Task Generator: task is deleted")
            Analytics.track(AnalyticsEvents.taskGeneratorTaskIsDeleted())
            return TaskUpdateResult(false)
        }

        val today = LocalDate.now()
        // forceUpdate and cleanUp take the same path. With today = D, the old notes are removed
        // and generateInRange then checks every day from D to D+30 inclusive, which is 31 days.
        if (forceUpdate || cleanUp) {
            cleanUpInstances(taskId, today)

            return generateInRange(taskId, today, today.plusDays(30L))
        } else {
            d { basicUpdatesMessage() }
            val todayTimestamp = DateUtils.startOfDayEpoch(today)
            // This is the same query cleanUpInstances runs, so the update path and the clean-up
            // path act on the same set of notes.
            val entities = boardRepository.getRepeatedNotes(taskId, todayTimestamp)

            d { entitiesFoundMessage(entities) }

            if (entities.isEmpty()) {
                return TaskUpdateResult(true, 0)
            } else {
                // The checklist id reaches saveNoteDetails only when addChecklist is set;
                // otherwise null is passed.
                val checklistId = if (addChecklist) task.checklist?.id else null
                val newEntities = entities.map {
                    task.updateNote(it)
                }

                newEntities.forEach {
                    d { updateEntityMessage(it) }
                    boardRepository.saveNoteDetails(it, checklistId, task.boardList)
                }

                Analytics.track(AnalyticsEvents.taskGeneratorTasksUpdated(newEntities.size))
                return TaskUpdateResult(true, newEntities.size)
            }
        }
    }

    /**
     * Deletes every note found for the task. Their identifiers are passed to deleteInstances only
     * when at least one note was found.
     */
    suspend fun cleanUpInstances(taskId: String, today: LocalDate) {
        val entities = boardRepository.getRepeatedNotes(taskId, DateUtils.startOfDayEpoch(today))
        entities.forEach {
            boardRepository.deleteNotePermanently(it)
        }

        val noteIds = entities.map { it.id }
        if (noteIds.isNotEmpty()) {
            // The count tracked here equals the number of notes deleted above.
            Analytics.track(AnalyticsEvents.taskGeneratorTasksDeleted(noteIds.size))
            taskRepository.deleteInstances(taskId, noteIds)
        }
    }

    suspend fun generateInRange(taskId: String, from: LocalDate, untilIncluding: LocalDate): TaskUpdateResult {
        // Equal dates pass this check and give a one-day range; only a reversed range is rejected.
        if (from > untilIncluding) {
            log.logError("Task Generator: from > untilIncluding: $from, $untilIncluding")
            return TaskUpdateResult(false)
        }

        val task = taskRepository.getTaskById(taskId)
        if (task == null) {
            log.logError("Task Generator: task is null")
            Analytics.track(AnalyticsEvents.taskGeneratorTaskIsNull())
            return TaskUpdateResult(false)
        }

        if (task.serverId != null) {
            log.logError("Task Generator: task is synced. Don't create entities")
            Analytics.track(AnalyticsEvents.taskGeneratorTaskIsSynced())
            return TaskUpdateResult(false)
        }

        if (task.deleted) {
            log.logError("Task Generator: task is deleted")
            Analytics.track(AnalyticsEvents.taskGeneratorTaskIsDeleted())
            return TaskUpdateResult(false)
        }

        // Only the first day of the range is tested against the end; each later day is left to
        // checkRepeatOn.
        if (task.isEndedBy(from)) {
            log.logError("Task is expired. from: $from, expiry: ${task.endTimestamp}")
            return TaskUpdateResult(false)
        }

        // These are the days that already have an instance on or after from. Skipping them means a
        // rerun over an overlapping range creates no second note for those days.
        val skippedDates = taskRepository.getInstancesFrom(taskId, DateUtils.startOfDayEpoch(from))
                .map {
                    EpochConverter.toZonedDateTime(it.timestamp).toLocalDate()
                }
                .toSet()

        d { datesToSkipMessage(skippedDates) }

        val tasksToCreate = ArrayList<Note>()

        var current = from
        // each created note is one second after the previous one
        var secondOffset = ZonedDateTime.now()

        while (current <= untilIncluding) {
            if (skippedDates.contains(current)) {
                d { skipMessage(current) }
                current = current.plusDays(1)
                continue
            }

            if (task.checkRepeatOn(current).valid) {
                val noteEntity = createTaskForDate(task, current, secondOffset)
                // The offset advances for every valid day, even when saving fails. Three valid
                // days are stamped now, now+1s and now+2s.
                secondOffset = secondOffset.plusSeconds(1)

                if (noteEntity != null) {
                    tasksToCreate.add(noteEntity)
                    d { createdMessage(noteEntity) }
                } else {
                    e { failureMessage() }
                }
            }

            current = current.plusDays(1L)
        }

        // A saved note without a timestamp gets no instance record. The returned count is
        // tasksToCreate.size, so it can be larger than the number of instances stored.
        val taskInstances = tasksToCreate.mapNotNull {
            val ts = it.timestamp
            if (ts != null) {
                RepeatingTaskInstance(task.id, it.id, ts.zonedDateTime.toEpochSecond())
            } else {
                null
            }
        }

        if (taskInstances.isNotEmpty()) {
            taskRepository.insertInstances(taskInstances)
            // After the loop, current is untilIncluding + 1 day, so this stores as last created
            // the last day of the range.
            taskRepository.updateLastCreated(task.id, DateUtils.startOfDayEpoch(current.minusDays(1)))

            // The last created day and this event are recorded only when at least one instance was
            // built. A range with no valid days leaves the last created day unchanged.
            Analytics.track(AnalyticsEvents.taskGeneratorTasksCreated(taskInstances.size))
        }

        d {
            totalCreatedMessage(tasksToCreate)
        }

        return TaskUpdateResult(true, tasksToCreate.size)
    }

    /**
     * Returns the result of saveFullNote, which can be null; generateInRange logs a failure in
     * that case. The checklist is loaded again on every call.
     */
    private suspend fun createTaskForDate(task: RepeatingTask, date: LocalDate, secondOffset: ZonedDateTime): Note? {
        val checklist = if (task.checklist?.id != null) {
            listRepository.loadChecklistInBackground(task.checklist.id)
        } else {
            null
        }

        val mapChecklist = checklist?.toChecklistProgress()

        // A blank board list key is handled like a missing one. For a real key, getNextPosition is
        // asked once per created note, so notes made in one run each get their own position.
        val boardList = if (task.boardList != null) {
            val key = task.boardList.nullIfEmpty()
            if (key != null) {
                NoteBoardListEntity(key, positionUseCase.getNextPosition(key))
            } else {
                null
            }
        } else {
            null
        }

        val note = task.toNote(date, mapChecklist, boardList?.toNoteBoardRef(), secondOffset)

        // The note is saved with the task's tags and an empty second set.
        return boardRepository.saveFullNote(note, task.tags, emptySet())
    }

    /**
     * Runs generateUntil for 30 days ahead. It does so only when no value is stored under the
     * journey key, or when MonthUtils.daysBetween reports more than 30 days between now and that
     * value.
     */
    suspend fun generateUpcoming() {
        val lastCreated = UserJourneyTracker.getInstance().getLongValue("repeating_tasks_instances_created")
        val lastCreatedTime = if (lastCreated != null) EpochConverter.toZonedDateTime(lastCreated) else null
        val now = ZonedDateTime.now()

        if (lastCreatedTime == null || MonthUtils.daysBetween(now, lastCreatedTime) > 30) {
            val untilIncluding = LocalDate.now().plusDays(30L)
            generateUntil(untilIncluding)
        }
    }

    /**
     * The journey key passed to setStartPage is the same key generateUpcoming reads. Each task is
     * handled on its own, and the result of each generateInRange call is ignored.
     */
    suspend fun generateUntil(untilIncluding: LocalDate) {
        UserJourneyTracker.getInstance().setStartPage("repeating_tasks_instances_created")

        d { generateUntilMessage(untilIncluding) }
        val tasks = taskRepository.getAllInstances()

        if (tasks.isEmpty()) {
            d { noTasksMessage() }
            return
        }

        val today = LocalDate.now()

        tasks.forEach { task ->
            val from = task.lastCreated?.let { EpochConverter.toZonedDateTime(it).toLocalDate() }?.plusDays(1L) ?: today
            // If the last created day is D+30, from would be D+31. The cap moves it back to D, and
            // the recorded instances then stop any duplicate notes for D to D+30.
            val actualFrom = minOf(from, today)
            if (task.isEndedBy(actualFrom)) {
                d { expiredMessage(task) }
                return@forEach
            }

            d { createMessage(task) }
            d { createRangeMessage(actualFrom, untilIncluding) }
            generateInRange(task.id, actualFrom, untilIncluding)
        }
    }

    /**
     * These builders only format log text. They are called inside the d and e lambdas in the
     * methods above.
     */
    companion object {
        private fun expiredMessage(it: RepeatingTask) = "repeating task is expired: ${it.title}, ${it.id}, ${it.endTimestamp}"

        private fun createMessage(it: RepeatingTask) = "Create new tasks for: ${it.title}, ${it.id}"

        private fun createRangeMessage(from: LocalDate, untilIncluding: LocalDate) =  "Create new tasks from: $from - $untilIncluding"

        private fun basicUpdatesMessage() = "Only basic updates."

        private fun entitiesFoundMessage(entities: List<Note>) = "entities found: ${entities.size}"

        private fun updateEntityMessage(it: Note) = "Update entity: ${it.timestamp}"

        private fun failureMessage() = "Unable to create task"

        private fun totalCreatedMessage(tasksToCreate: List<Note>) = "Total tasks created: ${tasksToCreate.size}"

        private fun datesToSkipMessage(skippedDates: Set<LocalDate?>) = "Dates to skip: $skippedDates"

        private fun skipMessage(current: LocalDate) = "$current is present in dates to skip."

        private fun createdMessage(noteEntity: Note) = "Task created for: ${noteEntity.timestamp}"

        private fun generateUntilMessage(untilIncluding: LocalDate) = "Generate new task entities until: $untilIncluding"

        private fun noTasksMessage() = "No repeating tasks found."
    }
}
