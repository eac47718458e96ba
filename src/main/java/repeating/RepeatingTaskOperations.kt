package repeating

import app.repeating.RepeatingTask2
import app.repeating.RepeatingTaskDiff
import app.tags.MiniTag

/**
 * Saving and deleting repeating tasks, each answering with the result and an error message (empty
 * when there is none); RepeatingTaskManager works locally, RemoteRepeatingTaskSync through the
 * server, and RepeatingTaskRouter picks one of them.
 */
interface RepeatingTaskOperations {
    suspend fun updateTask(diff: RepeatingTaskDiff, tags: Set<MiniTag>, previousTags: Set<MiniTag>, regenerate: Boolean): Pair<RepeatingTask2?, String>
    suspend fun createTask(task: RepeatingTask2, tags: Set<MiniTag>): Pair<RepeatingTask2?, String>
    suspend fun deleteTask(task: RepeatingTask2): Pair<Boolean, String>
}
