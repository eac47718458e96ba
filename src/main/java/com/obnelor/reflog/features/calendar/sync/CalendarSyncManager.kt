/*
 * Copies device calendar accounts and event instances into the local repository and records
 * whether the last attempt failed. sync saves accounts first and then saves instances for a window
 * that runs from seven days before local midnight today to 31 days after it. It then calls
 * deleteAccount with a cutoff eight days back. syncIfNeeded reads a tracked value and runs sync,
 * followed by a reload event, when that value is missing or above 5.
 */
package com.obnelor.reflog.features.calendar.sync

import app.journey.UserJourneyTracker
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.features.calendar.access.CalendarFreemiumPrefs
import com.obnelor.reflog.utils.withIO
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException

class CalendarSyncManager {

    private val repository = CalendarRepository.create()

    private suspend fun loadCalendars() = withIO {
        source().getAccounts()
    }

    private suspend fun fetchEvents(
        start: ZonedDateTime,
        end: ZonedDateTime
    ) = withIO {
        // Epoch seconds are turned into milliseconds; for example, 1700000000 s becomes
        // 1700000000000 ms.
        source().getEventInstances(start.toEpochSecond() * 1000, end.toEpochSecond() * 1000)
    }

    /**
     * The source is resolved again on every call, using the application instance.
     */
    private fun source(): CalendarSyncRepository = CalendarSyncProvider.getSyncSource(ReflogApp.getInstance())

    suspend fun sync() {
        val today = LocalDate.now().atStartOfDay(ZoneId.systemDefault())

        try {
            val calendarEvents = loadCalendars()
            repository.saveAccounts(calendarEvents)

            val startDay = today.minusDays(7)
            val endDay = today.plusDays(31)

            val events = fetchEvents(startDay, endDay)
            repository.saveEventInstances(events)

            // The cutoff is in epoch seconds and lies one day before the start of the fetch
            // window.
            repository.deleteAccount(today.minusDays(8).toEpochSecond())
        } catch (e: Exception) {
            // Cancellation is rethrown before the failure flag is set, so a cancelled coroutine is
            // not recorded as a failed sync.
            if (e is CancellationException) {
                throw e
            }
            CalendarFreemiumPrefs.instance.setLastSyncFailed(true)
            throw e
        }

        CalendarFreemiumPrefs.instance.setLastSyncFailed(false)
        UserJourneyTracker.getInstance().setStartPage("calendar_synced")
    }

    suspend fun syncIfNeeded() {
        // Months since the last recorded sync, null when none was recorded.
        val monthsSinceSync = UserJourneyTracker.getInstance().getOptionalInt("calendar_synced")
        if (monthsSinceSync == null || monthsSinceSync > 5) {
            sync()
            // The reload event is posted only when sync returns normally; an exception skips it.
            ResultBus.getFirstInstance().post("reload_calendar_events", ResultBusEvents.wrap(true))
        }
    }
}
