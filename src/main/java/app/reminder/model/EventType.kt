package app.reminder.model

/**
 * The kind of item a single reminder belongs to. key is the value stored in the reminder's type
 * column.
 */
enum class EventType(val key: Int) {
    TASK(0);

    companion object {
        /** Unknown keys load as TASK, the only kind there is. */
        fun fromKey(key: Int): EventType = entries.firstOrNull { it.key == key } ?: TASK
    }
}
