/*
 * Works out which times of day are free by gathering busy blocks from notes and calendar events
 * for one date, merging them into non-overlapping ranges, and testing candidate slots against
 * them. Both public suggestion methods call loadBusyBlocks first: suggestFreeTimes checks one
 * requested slot, while suggestFreeTimesFrom builds every slot between the day start and end
 * bounds and keeps those that touch no busy block. Slot length comes from settings on each call,
 * and busy blocks per date are kept in dayCache only when cacheEnabled is true.
 */
package com.obnelor.reflog.features.suggestions

import app.calendar.CalendarAccount
import app.notes.mapping.NoteFilter
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.domain.cache.MutexCache
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.timeline.repository.TimelineRepository
import time.util.DateUtils
import time.util.EpochConverter
import java.time.LocalDate
import java.time.LocalTime

class TimeSuggestionProvider(private val cacheEnabled: Boolean = false) : SuggestionProvider {
    private val eventSource = NoteRepositoryImpl.getInstance()
    private val taskRepository = CalendarRepository.create()
    private val cache: MutexCache = MutexCache()
    /**
     * Keyed by date and filled only after a full load; entries are never removed here, so later
     * note or calendar changes for a cached date are not seen.
     */
    private val dayCache = HashMap<LocalDate, List<TimeRange>>()
    private val settings = SettingsPreferences.instance

    override fun getDayStartMinute(): Int = 8 * 60

    override fun getDayEndMinute(): Int = 22 * 60

    private fun getSlotMinutes(): Int {
        // The stored default duration is divided by 60 before use; 30 minutes is used only when
        // the setting is null.
        return settings.getTaskDefaultDuration("timeline")?.minutesToHours() ?: 30
    }

    private fun Int.minutesToHours() = this / 60

    override suspend fun suggestFreeTimes(date: LocalDate, time: LocalTime): Boolean {
        val blockedTimes = loadBusyBlocks(date)
        val startMinute = DateUtils.toMinuteOfDay(time)
        val range = TimeRange(startMinute, startMinute + getSlotMinutes())
        // Returns true when the requested slot collides with a busy block, so true means the time
        // is taken.
        return TimeRanges.overlapsAny(blockedTimes, range)
    }

    override suspend fun suggestFreeTimesFrom(
        date: LocalDate,
        time: LocalTime?
    ): List<LocalTime> {
        val blockedTimes = loadBusyBlocks(date)
        return filterSlotsForTime(blockedTimes, time)
    }

    // Alternatives are only offered when the requested time collides with a busy block.
    private fun filterSlotsForTime(
        blockedTimes: List<TimeRange>,
        time: LocalTime?
    ): List<LocalTime> {
        if (time != null) {
            val startMinute = DateUtils.toMinuteOfDay(time)
            val range = TimeRange(startMinute, startMinute + getSlotMinutes())
            if (!TimeRanges.overlapsAny(blockedTimes, range)) {
                return emptyList()
            }
        }

        // Reached either when time is null or when the requested slot is blocked; with a null time
        // every free slot of the day is returned.
        val slots = buildAllSlots()
        val allFree = subtractBlocks(slots, blockedTimes)
        return toLocalTimes(allFree)
    }

    private fun buildAllSlots(): List<TimeRange> {
        val slots = ArrayList<TimeRange>()
        var start = getDayStartMinute()
        // Starts step by 30 minutes no matter how long a slot is, so from 480 to before 1320 this
        // yields 28 candidates (08:00 through 21:30) that may overlap each other.
        while (start < getDayEndMinute()) {
            slots.add(TimeRange(start, start + getSlotMinutes()))
            start += 30
        }
        return slots
    }

    private fun subtractBlocks(
        slots: List<TimeRange>,
        blockedTimes: List<TimeRange>
    ): List<TimeRange> {
        return slots.filter { range ->
            !TimeRanges.overlapsAny(blockedTimes, range)
        }
    }

    private suspend fun loadBusyBlocks(date: LocalDate): List<TimeRange> {
        if (cacheEnabled) {
            // A cached empty list is still returned, which skips reloading days that had no busy
            // blocks.
            dayCache[date]?.let {
                return it
            }
        }

        val start = DateUtils.toEpoch(date)
        // The query window runs from the start of the date to the start of the next day.
        val end = DateUtils.toEpoch(date.plusDays(1L))

        val notes = eventSource.queryNotesAsync(
            NoteFilter.TaskFilter.TimestampRangeFilter(
                startTimestamp = start,
                endTimestamp = end,
                tasksOnly = false,
                excludeDone = false,
                excludeCancelled = false
            )
        )
        val cal = loadCalendarEvents(date)
        val events = taskRepository.saveEventsInRange(
            cal,
            EpochConverter.toZonedDateTime(start),
            EpochConverter.toZonedDateTime(end)
        )

        val blockedTimes = ArrayList<TimeRange>()
        for (item in notes) {
            // Notes lacking a timestamp or a time of day cannot be placed on the timeline and are
            // skipped.
            val timestamp = item.timestamp ?: continue
            val time = timestamp.time ?: continue
            val startMinute = DateUtils.toMinuteOfDay(time)
            // durationSeconds divided by 60 gives the block length in minutes; for example 5400
            // seconds at 09:00 blocks 540 to 630.
            blockedTimes.add(TimeRange(startMinute, startMinute + (item.durationSeconds?.minutesToHours() ?: getSlotMinutes())))
        }

        for (calendarEvent in events) {
            val eventStart = calendarEvent.start.toLocalTime()
            val eventEnd = calendarEvent.end.toLocalTime()
            // Events whose start and end fall at the same time of day (such as zero-length or
            // whole-day spans) are skipped.
            if (eventStart == eventEnd) {
                continue
            }

            val minStartMinute = DateUtils.toMinuteOfDay(eventStart)
            val minEndMinute = DateUtils.toMinuteOfDay(eventEnd)
            blockedTimes.add(TimeRange(minStartMinute, minEndMinute))
        }

        val normalized = mergeBlocks(blockedTimes)

        if (cacheEnabled) {
            dayCache[date] = normalized
        }

        return normalized
    }

    private suspend fun loadCalendarEvents(date: LocalDate): List<CalendarAccount> {
        val access = CalendarAccessResolver.getAccessLevel()
        if (!access.hasAnyAccess()) {
            return emptyList()
        }

        // The account list is loaded once through MutexCache and cast back, since getOrLoad is
        // used here without a typed result.
        @Suppress("UNCHECKED_CAST")
        val all = cache.getOrLoad {
            taskRepository.getAllAccounts()
                .filter { it.appVisible }
        } as List<CalendarAccount>

        if (access.isFullAccess()) {
            return all
        }

        // With partial access only today's date is searched, and only the account matching the
        // timeline's default calendar id.
        if (date != LocalDate.now()) {
            return emptyList()
        }

        val timelineRepository = TimelineRepository(eventSource)

        val selectedCalendar = timelineRepository.getDefaultCalendarId() ?: return emptyList()

        return all.filter { it.id == selectedCalendar }
    }

    private fun mergeBlocks(blocks: List<TimeRange>): List<TimeRange> {
        if (blocks.isEmpty()) {
            return emptyList()
        }

        // Sorting by start lets each block be compared only with the running merged block, so one
        // pass joins all chains of overlapping blocks.
        val sorted = blocks.sortedWith(StartTimeComparator())
        val merged = ArrayList<TimeRange>()

        var current = sorted[0]
        for (block in sorted.drop(1)) {
            if (TimeRanges.overlaps(current, block)) {
                current = TimeRanges.merge(current, block)
            } else {
                merged.add(current)
                current = block
            }
        }

        merged.add(current)
        return merged
    }

    private fun toLocalTimes(slots: List<TimeRange>): List<LocalTime> {
        return slots.map { slot ->
            val hour = slot.start / 60
            val min = slot.start % 60
            // Slot starts stay below 1320, so the hour is at most 21; for example 570 becomes
            // 09:30.
            LocalTime.of(hour, min)
        }
    }

    private class StartTimeComparator : Comparator<TimeRange> {
        override fun compare(first: TimeRange, second: TimeRange): Int {
            return (first.start compareTo second.start)
        }
    }
}
