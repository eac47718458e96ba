/*
 * Implements the repeating-task operations on local storage only: the repository saves or removes
 * the task, then the generator creates or cleans up its instances. Every result pairs the outcome
 * with an empty error string.
 */
package com.obnelor.reflog.data.task.repeating

import app.ui.nullIfEmpty
import app.repeating.RepeatingTask2
import app.repeating.RepeatingTaskDiff
import repeating.RepeatingTaskOperations
import app.tags.MiniTag as Tag2
import java.time.LocalDate

class RepeatingTaskManager(
    private val taskRepository: RepeatingTaskRepository,
    private val taskGenerator: RepeatingTaskGenerator
): RepeatingTaskOperations {

    override suspend fun updateTask(
            diff: RepeatingTaskDiff,
            tags: Set<Tag2>,
            previousTags: Set<Tag2>,
            regenerate: Boolean
    ): Pair<RepeatingTask2?, String> {
        val task = taskRepository.updateTask(diff, tags, previousTags) ?: return Pair(null, "")
        // Instances are rebuilt only when the schedule changed, and old ones are cleaned up only
        // when the end time changed.
        taskGenerator.generateForTask(
                task.id,
                forceUpdate = diff.hasScheduleChange(),
                addChecklist = regenerate,
                cleanUp = diff.hasEndTimeChange()
        )
        return Pair(task, "")
    }

    override suspend fun createTask(task: RepeatingTask2, tags: Set<Tag2>): Pair<RepeatingTask2?, String> {
        val task2 = taskRepository.createTask(task, tags) ?: return Pair(null, "")
        // A new task gets instances from today through today plus 30 days.
        val today = LocalDate.now()
        val to = today.plusDays(30)
        taskGenerator.generateInRange(task2.id, today, to)

        return Pair(task2, "")
    }

    override suspend fun deleteTask(task: RepeatingTask2): Pair<Boolean, String> {
        // A task that has a server id is not removed here, and false is returned.
        if (task.serverId != null) return Pair(false, "")

        val taskId = task.id.nullIfEmpty() ?: return Pair(false, "")

        taskRepository.removeTask(taskId)
        // Instances are cleaned up with today as the reference date, after the task row is
        // removed.
        taskGenerator.cleanUpInstances(taskId, LocalDate.now())

        return Pair(true, "")
    }

}
