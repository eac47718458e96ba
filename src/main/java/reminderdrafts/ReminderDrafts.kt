package reminderdrafts

import app.relative.RelativeReminder
import app.relative.SingleRelativeReminder
import app.relative.toPattern

/** The label a reminder draft carries: the relative pattern of its offset. */
fun formatRelative(reminder: RelativeReminder): String = reminder.toPattern()

/** The drafts keyed by their temp id, as the editor's state holds them. */
fun List<SingleRelativeReminder>.toReminderMap(): Map<String, SingleRelativeReminder> = associateBy { it.tempId }
