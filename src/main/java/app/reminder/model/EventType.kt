package app.reminder.model

/**
 * The kind of item a single reminder belongs to.
 */
enum class EventType {
    TASK
}
