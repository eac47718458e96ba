/*
 * Stores repeating tasks, their instance rows and the reminder pattern strings kept per task, with
 * the queries left abstract. updateTaskReminderPatterns replaces a task's patterns through the
 * delete and insert methods. clearForLogout empties the three task tables through rawQuery.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import com.obnelor.reflog.core.db.entity.RepeatingTask
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance
import com.obnelor.reflog.core.db.entity.RepeatingTaskReminderPattern

abstract class RepeatingTaskDao {

    abstract fun rawQuery(query: SimpleSQLiteQuery): Int

    abstract fun insert(entity: RepeatingTask): Long

    abstract fun insertInstances(instances: List<RepeatingTaskInstance>)

    abstract fun getById(id: String): RepeatingTask

    abstract fun getByIds(ids: List<String>): List<RepeatingTask>

    abstract fun getAll(): List<RepeatingTask>

    abstract fun getActiveCount(): Int

    abstract fun getByServerId(id: Int): RepeatingTask?

    abstract fun taskInstances(taskId: String, from: Long): List<RepeatingTaskInstance>

    abstract fun deleteInstances(taskId: String, ids: List<String>)

    abstract fun updateLastCreated(id: String, lastCreated: Long): Int

    abstract fun changeUpdatedAt(ids: List<String>, updatedAt: Long)

    abstract fun delete(id: String, updatedAt: Long): Int

    abstract fun update(entity: RepeatingTask): Int

    abstract fun countRepeatingTasks(): Int

    abstract fun search(query: String): List<RepeatingTask>

    abstract fun getRepeatingTasksForTagId(tagId: String): List<RepeatingTask>

    abstract fun insertTaskReminderPattern(pattern: RepeatingTaskReminderPattern)

    abstract fun deleteTaskReminderPatterns(taskId: String)

    abstract fun getReminderPatternsForTask(taskId: String): List<RepeatingTaskReminderPattern>

    abstract fun getReminderPatternsForTasks(taskIds: List<String>): List<RepeatingTaskReminderPattern>

    /**
     * Replaces rather than merges: every stored pattern for taskId is dropped first, then each
     * non-blank string is inserted, so an empty collection leaves the task with none. Example:
     * ["a", " ", "b"] leaves two rows, a and b.
     */
    open fun updateTaskReminderPatterns(taskId: String, patterns: Collection<String>) {
        deleteTaskReminderPatterns(taskId)
        patterns.forEach {
            if (!it.isBlank()) {
                val entity = RepeatingTaskReminderPattern(0, taskId, it)
                insertTaskReminderPattern(entity)
            }
        }
    }

    /**
     * Instance mappings and reminder patterns go before repeating_task. repeating_task_checklist
     * and repeating_task_tag are cleared by ChecklistDao and TagDao instead.
     */
    open fun clearForLogout() {
        rawQuery(SimpleSQLiteQuery("DELETE from rtask_instance_mapping"))
        rawQuery(SimpleSQLiteQuery("DELETE from repeating_task_reminder_pattern"))
        rawQuery(SimpleSQLiteQuery("DELETE from repeating_task"))
    }
}
