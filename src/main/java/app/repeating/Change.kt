package app.repeating

/**
 * The new value of one field in a RepeatingTaskDiff.
 */
data class Change(val newValue: Any?)
