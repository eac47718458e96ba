/*
 * Compares two versions of a repeating task. At construction it records the new value of each
 * differing field under a string key, and it always records the new updatedAt. Callers then read
 * single entries with getChange, or ask the boolean helpers, which compare the two tasks directly
 * rather than reading the recorded map.
 */
package app.repeating

class RepeatingTaskDiff (
    val current: RepeatingTask2,
    val new: RepeatingTask2
) {
    /**
     * Keys are the labels passed to putChange, and a later put under the same key replaces the
     * earlier value.
     */
    private val changes = hashMapOf<String, Change>()
    init {
        // The chain works because both put methods return this; updated_at is stored whether or
        // not it differs, so the map is never empty after init.
        putIfChanged(
            "title",
            current.title,
            new.title
        ).putIfChanged(
            "description",
            current.description,
            new.description
        ).putIfChanged(
            "repeat_mode",
            current.repeatMode,
            new.repeatMode
        ).putIfChanged(
            "metadata",
            current.metadata,
            new.metadata
        ).putIfChanged(
            "priority",
            current.priority,
            new.priority
        ).putIfChanged(
            "checklist",
            current.checklist,
            new.checklist
        ).putIfChanged(
            "reminders",
            current.reminders,
            new.reminders
        ).putIfChanged(
            "time",
            current.secondsOfDay,
            new.secondsOfDay
        ).putIfChanged(
            "end_time",
            current.endTimestamp,
            new.endTimestamp
        ).putChange(
            "updated_at",
            new.updatedAt
        ).putIfChanged(
            "list_id",
            current.boardList,
            new.boardList
        )
    }


    fun <T>putChange(param: String, value: T): RepeatingTaskDiff {
        changes.put(param, Change(value))
        return this
    }

    /**
     * Compares with equals, so for the Set-valued reminders two sets with the same elements count
     * as unchanged; for example, old title "A" and new title "B" stores Change("B") under "title".
     */
    fun <T> putIfChanged(param: String, oldValue: T, newValue: T): RepeatingTaskDiff {
        if (oldValue != newValue) {
            return this.putChange(param, newValue)
        }
        return this
    }

    /**
     * Returns null for any key that was never recorded, including fields whose old and new values
     * were equal.
     */
    fun getChange(param: String): Change? {
        if (this.changes.containsKey(param)) {
            return this.changes.get(param) as? Change
        }
        return null
    }

    fun hasContentChanges(): Boolean {
        return current.title != new.title ||
                current.description != new.description ||
                current.priority != new.priority ||
                current.reminders != new.reminders
    }

    fun hasEndTimeChange(): Boolean {
        return current.endTimestamp != new.endTimestamp
    }

    /**
     * Reads the two tasks directly, so startDate counts here even though the init chain stores no
     * entry for it.
     */
    fun hasScheduleChange(): Boolean {
        return current.repeatMode != new.repeatMode ||
                current.metadata != new.metadata ||
                current.startDate != new.startDate
    }
}
