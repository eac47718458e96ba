package com.obnelor.reflog.features.suggestions

import app.calendar.CalendarAccount
import notes.NoteFilter.Timeline.NoteQuery
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.domain.cache.CacheStore
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.timeline.repository.TimelineRepository
import time.util.DateUtils
import time.util.EpochConverter
import java.time.LocalDate
import java.time.LocalTime

class TimeSuggestionProvider(private val cacheEnabled: Boolean = false) : SuggestionProvider {
    private val eventSource = NoteRepositoryImpl.getInstance()
    private val taskRepository = CalendarRepository.getInstance()
    private val cache: CacheStore = CacheStore()
    private val dayCache = HashMap<LocalDate, List<SuggestionTimeRange>>()
    private val settings = SettingsPreferences.getInstance()

    override fun getDayStartMinute(): Int = 8 * 60

    override fun getDayEndMinute(): Int = 22 * 60

    private fun getSlotMinutes(): Int {
        // Falls back to 30 when no default duration is set.
        return settings.getTaskDefaultDuration("timeline")?.minutesToHours() ?: 30
    }

    private fun Int.minutesToHours() = this / 60

    /**
     * Returns true when the slot starting at the given time collides with a busy block, not when
     * it is free.
     */
    override suspend fun suggestFreeTimes(date: LocalDate, time: LocalTime): Boolean {
        val blockedTimes = loadBusyBlocks(date)
        val startMinute = DateUtils.toMinuteOfDay(time)
        val range = SuggestionTimeRange(startMinute, startMinute + getSlotMinutes())
        return TimeBlockUtils.overlapsAny(blockedTimes, range)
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
        blockedTimes: List<SuggestionTimeRange>,
        time: LocalTime?
    ): List<LocalTime> {
        // A null time skips the collision check, so every free slot of the day is returned.
        if (time != null) {
            val startMinute = DateUtils.toMinuteOfDay(time)
            val range = SuggestionTimeRange(startMinute, startMinute + getSlotMinutes())
            if (!TimeBlockUtils.overlapsAny(blockedTimes, range)) {
                return emptyList()
            }
        }

        val slots = buildAllSlots()
        val allFree = subtractBlocks(slots, blockedTimes)
        return toLocalTimes(allFree)
    }

    private fun buildAllSlots(): List<SuggestionTimeRange> {
        val slots = ArrayList<SuggestionTimeRange>()
        var start = getDayStartMinute()
        // Candidates start every 30 minutes from 8:00; the last starts at 21:30 and may end past
        // 22:00 when slots are longer than 30 minutes.
        while (start < getDayEndMinute()) {
            slots.add(SuggestionTimeRange(start, start + getSlotMinutes()))
            start += 30
        }
        return slots
    }

    private fun subtractBlocks(
        slots: List<SuggestionTimeRange>,
        blockedTimes: List<SuggestionTimeRange>
    ): List<SuggestionTimeRange> {
        return slots.filter { range ->
            !TimeBlockUtils.overlapsAny(blockedTimes, range)
        }
    }

    private suspend fun loadBusyBlocks(date: LocalDate): List<SuggestionTimeRange> {
        // Cached days are kept for the life of this instance, so later changes to notes or events
        // are not seen.
        if (cacheEnabled) {
            dayCache[date]?.let {
                return it
            }
        }

        val start = DateUtils.toEpoch(date)
        val end = DateUtils.toEpoch(date.plusDays(1L))

        // Completed, deleted and archived notes still count as busy.
        val notes = eventSource.queryNotes(
            NoteQuery(
                start = start,
                end = end,
                includeCompleted = true,
                includeDeleted = true,
                includeArchived = true
            )
        )
        val cal = loadCalendarEvents(date)
        val events = taskRepository.saveEventsInRange(
            cal,
            EpochConverter.toZonedDateTime(start),
            EpochConverter.toZonedDateTime(end)
        )

        val blockedTimes = ArrayList<SuggestionTimeRange>()
        for (item in notes) {
            // Notes with no timestamp, or no time of day, block nothing.
            val n = item.timestamp ?: continue
            val time = n.time ?: continue
            val startMinute = DateUtils.toMinuteOfDay(time)
            // The duration is divided by 60, so 1800 becomes 30 minutes; a note without a duration
            // blocks one slot length.
            blockedTimes.add(SuggestionTimeRange(startMinute, startMinute + (item.durationSeconds?.minutesToHours() ?: getSlotMinutes())))
        }

        for (calendarEvent in events) {
            val start1 = calendarEvent.startValue.toLocalTime()
            val end1 = calendarEvent.endInstant.toLocalTime()
            // Events whose start and end share the same local time, such as zero-length ones,
            // block nothing.
            if (start1 == end1) {
                continue
            }

            val minStartMinute = DateUtils.toMinuteOfDay(start1)
            val minEndMinute = DateUtils.toMinuteOfDay(end1)
            blockedTimes.add(SuggestionTimeRange(minStartMinute, minEndMinute))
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

        val all = cache.getOrLoad {
            taskRepository.getAllAccounts()
                .filter { it.appVisible }
        }

        if (access.isFullAccess()) {
            return all
        }

        // Partial access only blocks today, and only with events from the default calendar; other
        // dates get no calendar events.
        if (date != LocalDate.now()) {
            return emptyList()
        }

        val timelineRepository = TimelineRepository(eventSource)

        val selectedCalendar = timelineRepository.getDefaultCalendarId() ?: return emptyList()

        return all.filter { it.id == selectedCalendar }
    }

    private fun mergeBlocks(blocks: List<SuggestionTimeRange>): List<SuggestionTimeRange> {
        if (blocks.isEmpty()) {
            return emptyList()
        }

        // Sorting by start lets one pass merge overlapping neighbours, e.g. [60,120], [90,150],
        // [200,230] become [60,150], [200,230].
        val sorted = blocks.sortedWith(StartTimeComparator())
        val merged = ArrayList<SuggestionTimeRange>()

        var current = sorted[0]
        for (block in sorted.drop(1)) {
            if (TimeBlockUtils.overlaps(current, block)) {
                current = TimeBlockUtils.merge(current, block)
            } else {
                merged.add(current)
                current = block
            }
        }

        merged.add(current)
        return merged
    }

    private fun toLocalTimes(slots: List<SuggestionTimeRange>): List<LocalTime> {
        return slots.map { slot ->
            val hour = slot.startMinute / 60
            val min = slot.startMinute % 60
            LocalTime.of(hour, min)
        }
    }

    private class StartTimeComparator : Comparator<SuggestionTimeRange> {
        override fun compare(p0: SuggestionTimeRange, p1: SuggestionTimeRange): Int {
            return (p0.startMinute compareTo p1.startMinute)
        }
    }
}
