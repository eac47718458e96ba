/*
 * Applies repeating-task changes locally: the repository stores task rows, and the generator
 * creates or removes the note entities for their occurrences. Save updates the task and then
 * regenerates its entities, refresh removes entities from today onward for tasks without a server
 * id, and extend inserts the task and generates upcoming instances. The message in every returned
 * pair is empty.
 */
package com.obnelor.reflog.data.task.repeating

import app.tags.MiniTag
import org.threeten.bp.LocalDate
import repeat.RepeatingTask2
import repeat.RepeatingTaskDiff
import repeat.RepeatingTaskSyncTarget
import strings.nullIfEmpty

class RepeatingTaskSyncer(private val taskRepository: RepeatingTaskRepository,
                          private val taskGenerator: RepeatingTaskGenerator): RepeatingTaskSyncTarget {

    override suspend fun saveRepeatingTask(base: RepeatingTaskDiff, newTags: Set<MiniTag>, deletedTags: Set<MiniTag>, updateEntities: Boolean): Pair<RepeatingTask2?, String> {
        val result = taskRepository.updateTaskWithInstances(base, newTags, deletedTags)

        return if (result != null) {
            // Regeneration uses the stored result's id and is skipped when the update returns
            // null. The diff's schedule and content flags tell the generator what changed.
            taskGenerator.createEntitiesForTask(result.idText, base.scheduleChanged, updateEntities, base.contentChanged)
            result to ""
        } else {
            null to ""
        }
    }

    override suspend fun refreshRepeatingTask(base: RepeatingTask2): Pair<Boolean, String> {
        // Tasks that already have a server id are left untouched and reported as not handled.
        if (base.serverId != null) {
            return false to ""
        }

        return base.idText.nullIfEmpty()?.let { id ->
            taskRepository.getInstancesForTask(id)
            // Entities are removed starting from today's date. An empty id text skips this and
            // yields false.
            taskGenerator.deleteTaskEntities(id, LocalDate.now())
            true to ""
        } ?: (false to "")
    }

    override suspend fun extendRepeatingTask(base: RepeatingTask2, newTags: Set<MiniTag>): Pair<RepeatingTask2?, String> {
        return taskRepository.insertTask(base, newTags)?.let {
            val today = LocalDate.now()
            // Instances are generated from today up to today plus 30 days. If insertion fails,
            // null is returned with an empty message.
            taskGenerator.generateTaskInstances(it.idText, today, today.plusDays(30))
            it
        } to ""
    }
}
