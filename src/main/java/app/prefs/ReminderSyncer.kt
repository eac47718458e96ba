package app.prefs

/** Sync of reminders: push, pull with a count, or both in the background. */
interface ReminderSyncer {
    suspend fun sync()
    suspend fun pullCount(): Int
    fun startSync()
}
