package app.tasks

/**
 * What created a note: the user, a reminder, onboarding, a calendar event or a repeating task.
 * NoteOriginKt gives each its stored code; UNKNOWN stands for any code it does not know.
 */
enum class TaskSource {
    USER,
    REMINDER,
    ONBOARDING,
    CALENDAR_EVENT,
    REPEATING_TASK,
    UNKNOWN
}
