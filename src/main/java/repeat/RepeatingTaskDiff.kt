/*
 * Records which fields differ between two versions of a repeating task, keyed by snake_case names
 * such as "repeat_mode" and "list_id". The init block fills the map once through chained
 * addIfChanged calls. Callers then read single entries with getChange, while the has...Changed
 * predicates compare the two tasks directly instead of reading the map.
 */
package repeat

class RepeatingTaskDiff(
    val current: RepeatingTask,
    val new: RepeatingTask
) {
    private val changes = HashMap<String, Change<*>>()

    /**
     * updated_at is stored unconditionally, so the map is never empty even when both tasks are
     * equal.
     */
    init {
        // Compare relevant fields and populate changes
        addIfChanged("title", current.title, new.title)
            .addIfChanged("description", current.description, new.description)
            .addIfChanged("repeat_mode", current.repeatMode, new.repeatMode)
            .addIfChanged("metadata", current.metadata, new.metadata)
            .addIfChanged("start_date", current.startDate, new.startDate)
            .addIfChanged("priority", current.priority, new.priority)
            .addIfChanged("checklist", current.checklist, new.checklist)
            .addIfChanged("reminders", current.reminders, new.reminders)
            .addIfChanged("time", current.secondsOfDay, new.secondsOfDay)
            .addIfChanged("end_time", current.endTimestamp, new.endTimestamp)
            .addValue("updated_at", new.updatedAt)
            .addIfChanged("list_id", current.boardList, new.boardList)
    }

    /**
     * Returns null when the key is absent; the cast to Change<T> is unchecked, so a wrong type
     * argument only fails later where the value is used.
     */
    fun <T> getChange(param: String): Change<T>? =
        if (changes.containsKey(param)) (changes[param] as? Change<T>) else null







    fun hasContentChanged(): Boolean =
        current.title != new.title ||
        current.description != new.description ||
        current.priority != new.priority ||
        current.reminders != new.reminders

    fun hasEndTimeChanged(): Boolean = current.endTimestamp != new.endTimestamp


    fun hasScheduleChanged(): Boolean =
        current.repeatMode != new.repeatMode ||
        current.metadata != new.metadata ||
        current.startDate != new.startDate

    fun <T> addValue(param: String, value: T): RepeatingTaskDiff {
        changes[param] = Change(value)
        return this
    }

    /**
     * Uses ==, so sets or values with equal contents count as unchanged and add no entry.
     */
    fun <T> addIfChanged(param: String, oldValue: T, newValue: T): RepeatingTaskDiff {
        if (oldValue != newValue) {
            addValue(param, newValue)
        }
        return this
    }
}
