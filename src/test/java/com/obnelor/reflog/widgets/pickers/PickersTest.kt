/*
 * Checks the value rules of DurationPicker and RelativeTimePicker and the day bounds of two date
 * range validators. The duration tests set a value in minutes and read back what the picker keeps.
 * The date test builds millisecond bounds from UTC midnights, as the range picker does, and runs
 * the same days through both validators.
 */
package com.obnelor.reflog.widgets.pickers

import android.view.ContextThemeWrapper
import android.widget.NumberPicker
import app.pickers.DateRangeValidator
import com.google.android.material.R
import j7.DateDiffs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class PickersTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light_NoActionBar)

    @Test
    fun durationPickerKeepsFiveMinuteStepsWithinADay() {
        val picker = DurationPicker(context)
        // Values go down to five-minute steps: 67 becomes 65, 0 is raised to 5 and 2000 is capped
        // at 1435, that is 23 hours 55.
        picker.setDuration(67)
        assertEquals(65, picker.getDuration())
        picker.setDuration(0)
        assertEquals(5, picker.getDuration())
        picker.setDuration(2000)
        assertEquals(1435, picker.getDuration())
    }

    @Test
    fun durationPickerStepsDownFromFiveMinutesToTheWholeHour() {
        val picker = DurationPicker(context)
        picker.setDuration(65)
        // The user scrolls the minutes from 05 down to 00.
        val minutes = picker.findViewById<NumberPicker>(com.obnelor.reflog.R.id.easy_picker_minute_picker)
        // The value is set and the listener fired by hand with old 1 and new 0. At 1 hour, 00
        // minutes stays allowed and gives 60, unlike the zero duration raised to 5 above.
        minutes.value = 0
        shadowOf(minutes).onValueChangeListener.onValueChange(minutes, 1, 0)
        assertEquals(60, picker.getDuration())
    }

    @Test
    fun relativeTimePickerSplitsDaysHoursAndMinutes() {
        val picker = RelativeTimePicker(context)
        // 1577 is 1 day and 137 minutes; it reads back as 1 day, 2 hours and 15 minutes. Below, 5
        // days are cut to 2 while the 30 minutes stay.
        picker.duration = 1577
        assertEquals(1440 + 120 + 15, picker.duration)
        picker.duration = 5 * 1440 + 30
        assertEquals(2 * 1440 + 30, picker.duration)
    }

    @Test
    fun dateRangeAllowsTheWholeRangeAndNothingElse() {
        // As the date range picker builds its validator: from the first day to the day after the last.
        val utc = ZoneId.of("UTC")
        val first = LocalDate.of(2024, 2, 27)
        val last = LocalDate.of(2024, 3, 2)
        val start = DateDiffs.toEpochSeconds(first, utc) * 1000
        // The end is midnight after the last day, so the last day is accepted and the day after it
        // is rejected: the end bound is exclusive.
        val end = DateDiffs.toEpochSeconds(last.plusDays(1), utc) * 1000
        val validators = listOf(DateRangeValidator(start, end), pickers.DateRange(start, end))
        fun day(date: LocalDate) = DateDiffs.toEpochSeconds(date, utc) * 1000
        for (validator in validators) {
            assertTrue(validator.isValid(day(first)))
            // 29 February 2024 is a leap day inside the range, checked in both validators.
            assertTrue(validator.isValid(day(LocalDate.of(2024, 2, 29))))
            assertTrue(validator.isValid(day(last)))
            assertFalse(validator.isValid(day(first.minusDays(1))))
            assertFalse(validator.isValid(day(last.plusDays(1))))
        }
        // Converting the last day back from seconds gives the same date in UTC.
        assertEquals(last, DateDiffs.fromEpochSeconds(day(last) / 1000, utc))
    }
}
