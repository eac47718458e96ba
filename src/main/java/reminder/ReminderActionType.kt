package reminder

/**
 * What the user did with a reminder; value is the action_type stored in reminder_user_action.
 */
enum class ReminderActionType(val value: Int) {
    DONE(1),
    CANCELLED(2),
    SNOOZE(3)
}
