package sync

import app.repeating.RepeatingTask2

/** Sync of repeating tasks with the server: create or update one, pull all, push pending. */
interface NoteSource {
    suspend fun createRepeatingTask(item: RepeatingTask2): Pair<RepeatingTask2?, String>
    suspend fun updateRepeatingTask(item: RepeatingTask2, isChecklistDummyId: Boolean): Pair<RepeatingTask2?, String>
    suspend fun pullRepeatingTasks(): Int
    suspend fun pushUpdatedRepeatingTasks(): Int
    suspend fun pushOfflineRepeatingTasks(): Int
    fun sync()
}
