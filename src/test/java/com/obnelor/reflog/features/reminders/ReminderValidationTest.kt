/*
 * Plain JVM checks of ReminderValidation.validateRepeatSettings and
 * ReminderValidator.validateRepeat. Each returns null when the repeat settings are acceptable and
 * otherwise an error whose type names what is missing. The third argument is a list of weekday
 * flags, where 1 marks a chosen day.
 */
package com.obnelor.reflog.features.reminders

import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** What a repeating reminder must choose before it can be saved, for each repeat mode. */
class ReminderValidationTest {
    /**
     * Shared default metadata; cases that need empty or out-of-range month or year days copy it.
     */
    private val metadata = RepetitionMetadata.createDefault()
    /**
     * Seven zero flags: no weekday chosen.
     */
    private val noDays = listOf(0, 0, 0, 0, 0, 0, 0)

    @Test
    fun eachModeNeedsItsDays() {
        assertNull(ReminderValidation.validateRepeatSettings(metadata, RepeatMode.DAILY, emptyList()))
        // INVALID is refused even with nothing else to check.
        assertEquals("invalid_mode", ReminderValidation.validateRepeatSettings(metadata, RepeatMode.INVALID, emptyList())?.type)
        // WEEKLY with every flag zero fails, while the next case with a single flag set passes.
        assertEquals("weekdays", ReminderValidation.validateRepeatSettings(metadata, RepeatMode.WEEKLY, noDays)?.type)
        assertNull(ReminderValidation.validateRepeatSettings(metadata, RepeatMode.WEEKLY, listOf(0, 0, 1, 0, 0, 0, 0)))
        // MONTHLY needs at least one day of the month.
        assertEquals("month_day", ReminderValidation.validateRepeatSettings(metadata.copy(daysOfMonth = emptySet()), RepeatMode.MONTHLY, noDays)?.type)
        // A day past 31 is refused as well.
        assertEquals("month_day", ReminderValidation.validateRepeatSettings(metadata.copy(daysOfMonth = setOf(5, 32)), RepeatMode.MONTHLY, noDays)?.type)
        // 31 is the top of the accepted range.
        assertNull(ReminderValidation.validateRepeatSettings(metadata.copy(daysOfMonth = setOf(31)), RepeatMode.MONTHLY, noDays))
        // YEARLY with no day of the year fails the same way.
        assertEquals("year_day", ReminderValidation.validateRepeatSettings(metadata.copy(daysOfYear = emptySet()), RepeatMode.YEARLY, noDays)?.type)
    }

    @Test
    fun theTwoValidatorsAgree() {
        // Repeating tasks and quick add use ReminderValidator; both apply the same rules.
        assertEquals("weekdays", ReminderValidator.validateRepeat(metadata, RepeatMode.WEEKLY, listOf(1, 0, 0))?.type)
        // Day 0 is refused, so together with 32 the accepted month days run from 1 to 31.
        assertEquals("month_day", ReminderValidator.validateRepeat(metadata.copy(daysOfMonth = setOf(0)), RepeatMode.MONTHLY, noDays)?.type)
        // DAILY ignores the weekday flags, so all zeros pass.
        assertNull(ReminderValidator.validateRepeat(metadata, RepeatMode.DAILY, noDays))
    }
}
