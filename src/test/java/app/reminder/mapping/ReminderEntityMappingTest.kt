/*
 * Checks that reminder models come back unchanged from their database rows. Repeating reminders go
 * through toReminder and toReminderModel, and single reminders through toSingleReminder and
 * toSingleReminderModel.
 */
package app.reminder.mapping

import app.reminder.model.EventType
import app.reminder.model.SingleReminder2
import app.reminder.model.createReminder
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class ReminderEntityMappingTest {
    @Test
    fun remindersComeBackFromTheirRowsUnchanged() {
        val stamp = ZonedDateTime.of(2024, 5, 6, 7, 8, 9, 0, ZoneId.systemDefault())
        // The start date is kept in the reminder's own zone, however far it is from the device's.
        val reminder = createReminder(23 * 3600 + 1800, RepeatMode.MONTHLY, LocalDate.of(2024, 5, 31)).copy(
                id = "r1", title = "Pay rent", enabled = true, createdAt = stamp, updatedAt = stamp,
                endTimestamp = stamp.plusYears(1), createNoteWhenDone = false,
                metadata = RepetitionMetadata.createDefault().copy(daysOfMonth = setOf(31), timezone = ZoneId.of("Pacific/Kiritimati")))
        val row = reminder.toReminder()
        // The row stores the mode as a lowercase name and the booleans as 1 and 0.
        assertEquals("monthly", row.mode)
        assertEquals(1 to 0, row.enabled to row.createNoteWhenDone)
        assertEquals(reminder, row.toReminderModel())

        // A single reminder that carries a relative pattern and a number, so both columns take
        // part in the comparison.
        val single = SingleReminder2("s1", stamp, "r30m", EventType.TASK, 42L)
        assertEquals(single, single.toSingleReminder().toSingleReminderModel())
    }
}
