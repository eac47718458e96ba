/*
 * Assembles repeating tasks from the repeating-task DAO plus the tag, checklist and board-list
 * repositories, and writes changes back across all of them. Reads map entities to RepeatingTask2
 * and then add each relation by copy. Single tasks make one query per relation, while lists use
 * batched lookups keyed by task id. Writes persist the entity row first and then update the
 * relations under the same id, so an empty id stops the write early. Suspend methods run their
 * work inside withIO, while createInstance and deleteTaskByServerId run on the caller's context.
 */
package com.obnelor.reflog.data.db.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.RepeatingTaskDao
import com.obnelor.reflog.core.db.entity.BoardListRepeatingTask
import com.obnelor.reflog.core.db.entity.RepeatingTask
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance
import com.obnelor.reflog.core.db.entity.RepeatingTaskTag
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.data.task.repeating.toDomain
import com.obnelor.reflog.data.task.repeating.toDomainList
import com.obnelor.reflog.data.task.repeating.toEntity
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.withIO
import app.checklist.ChecklistMetadata
import app.mapper.BoardListRepository
import app.repeating.RepeatingTask2
import app.repeating.RepeatingTaskDiff
import app.tags.TagRepository
import app.tags.MiniTag as Tag2
import app.ui.nullIfEmpty
import java.time.ZonedDateTime
import repository.ChecklistRepository

class TaskRepositoryProvider(
    private val tagRepository: TagRepository,
    private val checklistRepository: ChecklistRepository,
    private val boardRepository: BoardListRepository
) : RepeatingTaskRepository {
    /**
     * Fetched once at construction, so the app database must be available before create() is
     * called.
     */
    private val repeatingTaskDao: RepeatingTaskDao = ReflogApp.database.repeatingTaskDao()

    /**
     * Clears every relation of a task before its row: tags, the checklist link (unlinked by
     * passing null), reminder patterns and board membership. The row is then deleted with the
     * current epoch second. Shared by removeTask and deleteTaskByServerId.
     */
    private fun removeTaskData(id: String) {
        tagRepository.countRepeatingTaskTags(id)
        checklistRepository.setRepeatingTaskChecklist(id, null)
        repeatingTaskDao.deleteTaskReminderPatterns(id)
        boardRepository.deleteRepeatingTaskMappingForId(id)
        repeatingTaskDao.delete(id, ZonedDateTime.now().toEpochSecond())
    }

    /**
     * Single-task path: starts from the tag-less mapping and adds tags, checklist, reminder
     * patterns and board list, each a separate lookup followed by a copy.
     */
    private fun RepeatingTask.toTask(): RepeatingTask2 {
        return this.toDomain()
            .attachTags()
            .attachChecklist()
            .attachReminderPatterns()
            .attachBoardList()
    }

    private fun loadTask(id: String): RepeatingTask2? {
        val taskEntity = repeatingTaskDao.getById(id)
        return taskEntity?.toTask()
    }

    /**
     * With no board reference the board list becomes null, so any value already on the copy is
     * overwritten.
     */
    private fun RepeatingTask2.attachBoardList(): RepeatingTask2 {
        val list = boardRepository.getRepeatingTaskMapping(this.id)
            ?.boardListId

        return this.copy(boardList = list)
    }

    /**
     * One lookup for all ids. Tasks missing from the returned map keep their existing boardList,
     * whereas the single-task version clears it.
     */
    private fun List<RepeatingTask2>.attachBoardLists(): List<RepeatingTask2> {
        val ids = this.map { it.id }
        val boardRefs = boardRepository.getRepeatingTasksByIds(ids)

        return this.map { task ->
            val boardRef = boardRefs[task.id]
            if (boardRef != null) {
                task.copy(boardList = boardRef.boardListId)
            } else {
                task
            }
        }
    }

    private fun RepeatingTask2.attachChecklist(): RepeatingTask2 {
        val metadata = checklistRepository
            .getRepeatingTaskMetadata(this.id)
            ?: return this

        return this.copy(checklist = metadata)
    }

    private fun List<RepeatingTask2>.attachChecklists(): List<RepeatingTask2> {
        val ids = this.map { it.id }
        val checklists = checklistRepository.getMetadataForRepeatingTasks(ids)

        return this.map { task ->
            val checklist = checklists[task.id]
            if (checklist != null) {
                task.copy(checklist = checklist)
            } else {
                task
            }
        }
    }

    private fun RepeatingTask2.attachReminderPatterns(): RepeatingTask2 {
        // Duplicate patterns collapse in the set, and a task without rows gets an empty set.
        val patterns = repeatingTaskDao.getReminderPatternsForTask(this.id)
            .asSequence()
            .map { it.pattern }
            .toSet()

        return this.copy(reminders = patterns)
    }

    private fun List<RepeatingTask2>.attachAllPatterns(): List<RepeatingTask2> {
        // Groups the flat rows by taskId. For example, rows (a,"p1"), (a,"p2") and (b,"p1") give
        // a->{p1,p2} and b->{p1}. Tasks with no rows keep their current reminders.
        val patterns = repeatingTaskDao.getReminderPatternsForTasks(this.map { it.id })
            .groupBy { it.taskId }
            .mapValues { it.value.map { it.pattern }.toHashSet() }

        return this.map {
            val taskPatterns = patterns[it.id]
            if (taskPatterns != null) {
                it.copy(reminders = taskPatterns)
            } else {
                it
            }
        }
    }

    /**
     * Replaces the tags with the stored set, which is why updateTags calls this to refresh after
     * writing.
     */
    private fun RepeatingTask2.attachTags(): RepeatingTask2 {
        return this.copy(tags = tagRepository
            .getRepeatingTasksForTag(this.id)
            .toSet())
    }

    private fun List<RepeatingTask2>.attachTags(): List<RepeatingTask2> {
        val tags = tagRepository.getRepeatingItemsByTagIds(this.map { it.id })

        return this.map { task ->
            val taskTags = tags[task.id]
            if (taskTags != null) {
                task.copy(tags = taskTags)
            } else {
                task
            }
        }
    }

    /**
     * Batched path for many entities: one query per relation rather than one per task.
     */
    private fun List<RepeatingTask>.getAll(): List<RepeatingTask2> {
        return this
            .toDomainList()
            .attachAllPatterns()
            .attachTags()
            .attachChecklists()
            .attachBoardLists()
    }

    private fun RepeatingTask2.setBoardList(boardList: String?): RepeatingTask2 {
        // The existing board link is always removed first, so through this path a task ends up in
        // at most one board list. A null argument leaves it unlinked.
        boardRepository.deleteRepeatingTaskMappingForId(this.id)
        if (boardList != null) {
            boardRepository.insertRepeatingTaskMapping(BoardListRepeatingTask(this.id, boardList))
        }

        return this.copy(boardList = boardList)
    }

    private fun RepeatingTask2.setChecklist(checklistMetadata: ChecklistMetadata?): RepeatingTask2 {
        // An empty id means the task has no stored row, so nothing is linked. A null metadata
        // unlinks the checklist.
        if (this.id.isEmpty()) {
            return this
        }

        checklistRepository.setRepeatingTaskChecklist(this.id, checklistMetadata?.id)
        return this.copy(checklist = checklistMetadata)
    }


    private fun RepeatingTask2.setReminderPatterns(patterns: Set<String>): RepeatingTask2 {
        if (this.id.isEmpty()) {
            return this
        }

        // Replaces the stored patterns with the given set.
        repeatingTaskDao.updateTaskReminderPatterns(this.id, patterns)

        return this.copy(reminders = patterns)
    }

    private fun RepeatingTask2.updateTags(tagsToAdd: Set<Tag2>, tagsToRemove: Set<Tag2>): RepeatingTask2 {
        // Writes only when the task has an id and there is something to change. Additions go first
        // with updated = true, then removals. The tags are then reread, so the returned copy
        // reflects what is stored rather than the requested sets.
        if (this.id != "" && (tagsToAdd.isNotEmpty() || tagsToRemove.isNotEmpty())) {
            tagRepository.insertRepeatingTaskTags(
                tagsToAdd.map { RepeatingTaskTag(tagId = it.id, taskId = this.id) },
                true
            )

            tagRepository.deleteRepeatingTaskTags(
                tagsToRemove.map { RepeatingTaskTag(tagId = it.id, taskId = this.id) }
            )

            return this.attachTags()
        } else {
            return this
        }
    }

    override suspend fun searchTasks(query: String): List<RepeatingTask2> {
        return withIO {
            // Passes query to the DAO search and returns every match, enriched in batch.
            repeatingTaskDao.search(query).getAll()
        }
    }

    override suspend fun getTasksForTag(tagId: String): List<RepeatingTask2> {
        return withIO {
            // Looks up the repeating tasks linked to a tag id and returns them enriched; nothing
            // is deleted here.
            repeatingTaskDao.getRepeatingTasksForTagId(tagId).getAll()
        }
    }

    // Removes the tasks with the given server ids and returns their local ids.
    override suspend fun deleteTasksByServerIds(ids: List<Int>): List<String> {
        return withIO {
            // Each id goes through deleteTaskByServerId, which deletes the matching task. Ids
            // without a task give null and are dropped, so the result can be shorter than the
            // input.
            ids
                .asSequence()
                .map { deleteTaskByServerId(it) }
                .mapNotNull { it }
                .toList()
        }
    }

    override suspend fun getAllTasks(): List<RepeatingTask2> {
        return withIO {
            repeatingTaskDao.getAll().getAll()
        }
    }

    override suspend fun insertInstances(instances: List<RepeatingTaskInstance>) {
        withIO {
            repeatingTaskDao.insertInstances(instances)
        }
    }

    override suspend fun getTaskById(id: String): RepeatingTask2? {
        return withIO {
            // Null when no task has this id; otherwise the fully enriched task.
            loadTask(id)
        }
    }

    override suspend fun updateLastCreated(id: String, time: Long) {
        withIO {
            // Stores time as the task's last-created value.
            repeatingTaskDao.updateLastCreated(id, time)
        }
    }

    override suspend fun updateTask(
        diff: RepeatingTaskDiff,
        tagsToAdd: Set<Tag2>,
        tagsToRemove: Set<Tag2>
    ): RepeatingTask2? {
        val task = diff.new

        // A task with an empty id returns null before any database work.
        if (task.id.isEmpty()) {
            return null
        }

        return withIO {
            repeatingTaskDao.update(task.toEntity())

            // Tags are written whenever there is a non-empty add or remove set. Reminders,
            // checklist and board list change only when the diff reports a change for their key.
            var taskV2 = task.updateTags(tagsToAdd, tagsToRemove)

            val reminderChange = diff.getChange("reminders")
            if (reminderChange != null) {
                // A null new value becomes an empty set, which clears all reminder patterns.
                taskV2 = taskV2.setReminderPatterns(
                    (reminderChange.newValue as Collection<String>?)?.toSet() ?: emptySet()
                )
            }

            val checklistChange = diff.getChange("checklist")
            if (checklistChange != null) {
                taskV2 = taskV2.setChecklist(checklistChange.newValue as ChecklistMetadata?)
            }

            // The board list is reported under the key "list_id".
            val boardChange = diff.getChange("list_id")
            if (boardChange != null) {
                taskV2 = taskV2.setBoardList(boardChange.newValue as String?)
            }

            taskV2
        }
    }

    override suspend fun markTasksUpdated(ids: List<String>) {
        withIO {
            // Sets the update time of all given ids to the same current epoch second.
            repeatingTaskDao.changeUpdatedAt(ids, ZonedDateTime.now().toEpochSecond())
        }
    }

    override suspend fun getTasksByIds(ids: List<String>): List<RepeatingTask2> {
        // Returns without a query for an empty list. Otherwise the matching tasks are fetched and
        // enriched, and nothing is deleted.
        if (ids.isEmpty()) {
            return emptyList()
        }

        return withIO {
            repeatingTaskDao.getByIds(ids).getAll()
        }
    }

    override suspend fun removeTask(id: String) {
        withIO {
            removeTaskData(id)
        }
    }

    override suspend fun deleteAll(): Int {
        return withIO {
            // Returns the DAO's active count; no rows are removed.
            repeatingTaskDao.getActiveCount()
        }
    }

    override suspend fun getInstancesFrom(id: String, from: Long): List<RepeatingTaskInstance> {
        return withIO {
            // Returns the DAO's instance rows for this id and time; nothing is deleted.
            repeatingTaskDao.taskInstances(id, from)
        }
    }

    override suspend fun getAllInstances(): List<RepeatingTask2> {
        return withIO {
            repeatingTaskDao.getAll()
                .asSequence()
                .filter { it.serverId == null }
                .toList()
                .toDomainList()
        }
    }

    override suspend fun deleteInstances(
        id: String,
        instanceIds: List<String>
    ) {
        withIO {
            // Hands id and the list straight to deleteInstances; the tag repository is not used.
            repeatingTaskDao.deleteInstances(id, instanceIds)
        }
    }

    override suspend fun createTask(
        instance: RepeatingTask2,
        tagsToAdd: Set<Tag2>
    ): RepeatingTask2? {
        // Only tasks without an id are accepted; a task that already has one gives null.
        if (instance.id.isNotEmpty()) {
            return null
        }

        // A fresh id is assigned before the insert, so the row and all relation rows share it.
        val id = newId()
        val newInstance = instance.copy(id = id)

        return withIO {
            repeatingTaskDao.insert(newInstance.toEntity())
            // The relations are copied from the incoming instance onto the new id in a fixed
            // order: tags, reminders, checklist, board list.
            newInstance.updateTags(tagsToAdd, emptySet())
                .setReminderPatterns(instance.reminders)
                .setChecklist(instance.checklist)
                .setBoardList(instance.boardList)
        }
    }

    override fun createInstance(
        entity: RepeatingTask,
        tags: List<String>?,
        reminderPatterns: List<String>,
        checklistId: String?,
        boardListId: String?
    ): RepeatingTask2? {
        // Returns null for an empty id.
        entity.id.nullIfEmpty() ?: return null

        // Tag and board links are cleared first, so the given values replace the old ones. The
        // checklist link is not cleared, so a null checklistId leaves an existing link in place.
        tagRepository.countRepeatingTaskTags(entity.id)
        boardRepository.deleteRepeatingTaskMappingForId(entity.id)

        // Inserts when no row with this id exists, otherwise updates.
        if (repeatingTaskDao.getById(entity.id) == null) {
            repeatingTaskDao.insert(entity)
        } else {
            repeatingTaskDao.update(entity)
        }

        // Runs only when tags is non-null and emptyAsNull does not return null for it. The tags
        // that findTags returns are linked with the default addTags arguments.
        if (tags != null && tags.emptyAsNull() != null) {
            tagRepository
                .getTagsByIds(tags)
                .map { RepeatingTaskTag(tagId = it.id, taskId = entity.id) }
                .apply {
                    tagRepository.insertRepeatingTaskTags(this, false)
                }
        }

        // Reminder patterns are always replaced, even by an empty list.
        repeatingTaskDao.updateTaskReminderPatterns(entity.id, reminderPatterns)
        if (checklistId != null) {
            checklistRepository.setRepeatingTaskChecklist(entity.id, checklistId)
        }

        if (boardListId != null) {
            boardRepository.insertRepeatingTaskMapping(BoardListRepeatingTask(entity.id, boardListId))
        }

        // Rereads the stored task so that the result reflects every relation just written.
        return loadTask(entity.id)
    }

    // Removes the task with the given server id and returns its local id.
    override fun deleteTaskByServerId(serverId: Int): String? {
        // Null when no task has this server id.
        return repeatingTaskDao.getByServerId(serverId)
            ?.let {
                removeTaskData(it.id)
                it.id
            }
    }

    companion object Factory {
        @get:JvmName("lazyInstance") // getInstance() is the accessor callers use
        private val instance: RepeatingTaskRepository by lazy { create() }

        fun getInstance(): RepeatingTaskRepository = instance

        /**
         * Wires the default tag, checklist and board-list repositories.
         */
        fun create(): RepeatingTaskRepository {
            return TaskRepositoryProvider(
                TagRepositoryImpl.create(),
                ChecklistRepositoryImpl.create(),
                BoardRepository.createRepository())
        }
    }
}
