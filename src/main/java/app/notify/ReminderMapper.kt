package app.notify

import app.autocomplete.ParsedReminder
import app.autocomplete.TimeType
import due.DueTimestamp
import app.reminder.model.EventType
import app.reminder.model.SingleReminder2
import xk.h_2
import xk.q_2
import xk.t_2

/**
 * Mapper from ParsedReminder (NLP result) to SingleReminder2 (domain event).
 *
 * Where NLP produces intermediate ParsedReminder with TimeType, this mapper converts to final
 * domain Reminder events using the due timestamp for BEFORE and the due date for ON_DAY.
 */
object ReminderMapper {

    /**
     * Assumes exactly one character on each side of the digits, so "a90b" gives 90. A non-numeric
     * middle throws NumberFormatException.
     */
    private fun parseMinutes(relativeTime: String): Long {
        // Strip the one-character prefix and suffix around the number
        return relativeTime.drop(1).dropLast(1).toLong()
    }

    /**
     * Convert parsed reminders to domain SingleReminder2 events.
     *
     * @param reminders parsed reminders from NLP
     * @param dueDate current due date value reference (for BEFORE and ON_DAY types)
     * @return list of domain SingleReminder2 events
     */
    fun toEvents(
        reminders: List<ParsedReminder>,
        dueDate: DueTimestamp?
    ): List<SingleReminder2> {
        // Input order is kept. Skipped reminders are left out, so the result can be shorter than
        // the input.
        val result = mutableListOf<SingleReminder2>()

        for (parsedReminder in reminders) {
            val event: SingleReminder2? = when (parsedReminder.type) {
                TimeType.ABSOLUTE -> {
                    // Absolute time - use the stored timestamp, or now shifted by the stored offset
                    val timestamp = parsedReminder.absTimestamp
                        ?: t_2.H().T(parsedReminder.nowPlusMinutes!!)
                    SingleReminder2.create(
                        timestamp = timestamp,
                        parentType = EventType.TASK,
                        originalText = parsedReminder.relativeTime
                    )
                }

                // The continue below drops this reminder without any error when there is no due
                // timestamp.
                TimeType.BEFORE -> {
                    // BEFORE due date: due date minus offset - skip if no due date
                    val dueTimestamp = dueDate?.timestampValue ?: continue
                    // Throws if relativeTime is null.
                    val offsetMinutes = parseMinutes(parsedReminder.relativeTime!!)
                    val reminderTimestamp = dueTimestamp.E(offsetMinutes)
                    SingleReminder2.create(
                        timestamp = reminderTimestamp,
                        parentType = EventType.TASK,
                        originalText = parsedReminder.relativeTime
                    )
                }

                // Reads only the due date, so this branch still works for a due value that has no
                // time part.
                TimeType.ON_DAY -> {
                    // ON_DAY specific hour: create timestamp on the due date - skip if no due date
                    val timestampDate = dueDate?.dateValue ?: continue
                    val offsetMinutes = parseMinutes(parsedReminder.relativeTime!!)
                    val timestamp = t_2.K(
                        timestampDate,
                        h_2.H(offsetMinutes * 60), // convert minutes to seconds
                        q_2.t()
                    )
                    SingleReminder2.create(
                        timestamp = timestamp,
                        parentType = EventType.TASK,
                        originalText = parsedReminder.relativeTime
                    )
                }
            }

            event?.let { result.add(it) }
        }

        return result
    }
}
