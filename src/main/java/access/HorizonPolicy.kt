package access

import app.calendar.CalendarEventInstance
import com.obnelor.reflog.features.timeline.TimelineNotes
import com.obnelor.reflog.features.timeline.TimelineReminders
import java.time.LocalDate

/**
 * The sample day that screenshot mode shows on the timeline. Like the release provider
 * (app/screenshot/ScreenshotModeStub), this build holds no sample data: the timeline asks for it
 * only while FeatureAccess.isLocked(), which is never.
 */
class HorizonPolicy private constructor() {

    class SampleDay(
        val notes: TimelineNotes,
        val reminders: TimelineReminders,
        val calendarEvents: List<CalendarEventInstance>
    )

    fun dataFor(date: LocalDate): SampleDay {
        throw UnsupportedOperationException("Screenshot mode not available in release builds")
    }

    companion object {
        private val instance = HorizonPolicy()

        fun get(): HorizonPolicy = instance
    }
}
