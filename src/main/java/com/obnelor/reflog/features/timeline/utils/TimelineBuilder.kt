/*
 * Turns notes, repeating tasks, reminders, calendar events and ghost items from a TimelineData
 * into the flat list of TimelineEntry rows the timeline shows, either across a configured date
 * range or for a single day. The range path first puts every source into one TimelineSection per
 * calendar day (buildTimelineDays) and sorts each day with TimelineItemSorter. buildItems then
 * expands each day into a header, an optional horizon card and the per-day rows from
 * buildDayItems. The single-day path (buildDayTimeline) collects matching items for one date
 * itself and always emits the header. Per-row builders map each section kind to its entry type,
 * reading display flags from TimelineConfig and TimelineParams. In the range path, notes must be
 * processed before repeating tasks: the dates recorded for note-backed repeating tasks stop a
 * generated instance from being added on those same dates.
 */
package com.obnelor.reflog.features.timeline.utils

import android.content.Context
import cards.CardCounts
import app.checklist.ChecklistEntry
import app.checklist.ChecklistMetadata
import app.checklist.sortItems as sortChecklistItems
import app.checklist.ChecklistFormatter
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.access.CalendarAccess
import com.obnelor.reflog.features.calendar.access.CalendarFreemiumSummaries
import com.obnelor.reflog.features.calendar.access.formatFutureDayLabel
import com.obnelor.reflog.features.calendar.access.formatHiddenCalendarsSummary
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineOptions
import com.obnelor.reflog.features.timeline.TimelineParams
import com.obnelor.reflog.features.timeline.TimelineReminders
import com.obnelor.reflog.features.timeline.TimelineUtils
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import com.obnelor.reflog.features.timeline.configuration.TimelineSortOrder
import com.obnelor.reflog.features.timeline.createDayHeader
import com.obnelor.reflog.features.timeline.hasNoteForDate
import com.obnelor.reflog.features.timeline.toDisplayItem
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.TimeRangeFormatter
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.widgets.EmptyPageState
import dates.daysBetween
import dates.relativeDate
import dates.toTimestamp as startOfDayTimestamp
import eventdisplay.formatEventTime
import eventdisplay.formatGhostEventSubtitle
import eventdisplay.supportsActions
import app.calendar.CalendarEventInstance
import app.calendar.GhostCalendarEventInstance
import premium.PremiumFeature
import app.journey.UserJourneyTracker
import lists.ListSummary
import app.notes.DraftFilters
import app.tasks.GhostNote
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus
import app.notes.getEffectiveDate
import app.notes.getEffectiveDateTime
import app.notes.getTimeOfDay
import priority.Priority
import app.reminder.model.Reminder2
import app.repeating.RepeatingTask2
import app.repeating.checkRepeatOn
import app.repeating.toZonedOn
import ui.ColorUtils
import v5.TextUtils as TextUtils2
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Every build call allocates its own sections and maps. The instance only keeps the context, the
 * formatter, the params and a few values resolved at construction.
 */
class TimelineBuilder(
    private val context: Context,
    private val dateTimeFormatter: DateFormatter,
    private val params: TimelineParams
) {

    /**
     * Two-integer pattern handed to ChecklistFormatter.format for checklist progress text.
     */
    private val ratioFormat = "%d/%d"
    /**
     * Resolved once at construction. It becomes the title of a private calendar event whose own
     * title is blank.
     */
    private val headerLabel = context.getString(R.string.timeline_header_private_event)
    /**
     * Appended in parentheses to a repeating task's time when the task's time zone differs from
     * systemTimezone.
     */
    private val suffixLabel = context.getString(R.string.synced_timeline_tag)
    private val timelineSorter = TimelineItemSorter()

    /**
     * Captured once when the builder is created, so this instance does not see a later change of
     * the device default zone. It is used for the day range bounds and for repeating-task times.
     */
    private val systemTimezone = ZoneId.systemDefault()

    /**
     * Created on first use by isTimelineHorizonEnabled, not at construction.
     */
    private val featureAccess by lazy { FeatureGuardFactory.createFeatureGuard(context) }

    /**
     * Range view covering every day from config.startDate to config.endDate, in the configured day
     * order. Days with no rows are dropped in buildItems unless the config makes that empty date
     * visible.
     */
    fun buildTimeline(data: TimelineData, config: TimelineBuildConfig): List<TimelineEntry> {
        return buildItems(buildTimelineDays(data, config), data, config)
    }

    /**
     * Builds one day (date, or today when null) for the day view. Unlike the range path, the
     * header is always emitted even with no rows. Repeating-task rows come from filtering
     * data.repeatingTasks directly instead of from buildTaskInstances.
     */
    fun buildDayTimeline(data: TimelineData, date: LocalDate?, config: TimelineBuildConfig): List<TimelineEntry> {
        val today = LocalDate.now()
        val day = date ?: today
        // Same sign convention as createRelativeDayLabel: zero is today and a negative value is a
        // past day.
        val daysFromToday = daysBetween(day, today)

        // Sections for the single day are collected here and sorted once before rows are built.
        val entries = ArrayList<TimelineSection2>()
        val checkedDates = HashMap<String, MutableSet<LocalDate>>()

        data.notes.notes.forEach { note ->
            val timestamp = note.getEffectiveDateTime() ?: return@forEach
            val noteDate = note.getEffectiveDate() ?: return@forEach
            // Both checks must pass: the effective date must equal the day and the config filter
            // must accept the note. A note whose date matches but that fails the filter is dropped
            // without a log line.
            if (noteDate == day && TimelineItemFilter.isNoteOnDate(note, config.config, day)) {
                recordNoteDate(checkedDates, note, day)
                val listName = note.list?.listId?.let { listId -> data.drafts.lists[listId] }
                entries.add(TimelineSection2.SectionNote(note, listName, timestamp.toLocalTime()))
                return@forEach
            }

            if (noteDate != day) {
                d { "note not included in timeline because date mismatch - ${note.title} - noteDate: $noteDate, tlDate: $day" }
            }
        }

        data.ghostTasks.forEach {
            // Ghost tasks and ghost events are matched by date alone; no config filter applies to
            // them here.
            if (it.timestamp.dateValue == day) {
                entries.add(TimelineSection2.SectionGhostTask(it))
            }
        }

        data.ghostEvents.forEach {
            if (it.start.toLocalDate() == day) {
                entries.add(TimelineSection2.SectionGhostEvent(it))
            }
        }

        // repeating tasks, reminders and events are only shown for today and future days
        if (daysFromToday >= 0L) {
            // A task is kept when TimelineItemFilter.isRepeatingTaskOutdated returns true for it.
            // hasNote tells the filter whether a real note for this task already exists on the
            // day.
            val repeatingEntries = data.repeatingTasks.filter {
                val hasNote = data.notes.notes.hasNoteForDate(it.id, day)
                TimelineItemFilter.isRepeatingTaskOutdated(it, day, today, hasNote)
            }.map {
                val boardListId = it.boardList
                val listSummary = if (boardListId != null) {
                    data.drafts.lists[boardListId]
                } else {
                    null
                }
                // The row carries both the task's zoned time on this day and its bare time of day.
                // The bare time falls back to midnight when the task has none.
                val time = it.toZonedOn(day, systemTimezone)
                val time1 = it.secondsOfDay ?: LocalTime.MIDNIGHT
                TimelineSection2.SectionRepeatingTask(it, listSummary, time, time1)
            }
            entries.addAll(repeatingEntries)

            // Reminders are collected with the viewed day as start and today as end.
            entries.addAll(collectTaskEvents(config.config, data.reminders, day, today))

            val eventEntries = data.events.filter {
                TimelineItemFilter.isEventVisibleOn(it, config.config, day)
            }.map {
                TimelineSection2.SectionEvent(it)
            }
            entries.addAll(eventEntries)
        }

        // Sorted here, and buildDayItems sorts the same list again before mapping it.
        sortItems(entries, config.config)
        return buildDayItemsWithHeader(TimelineSection(day, entries), data, config)
    }

    /**
     * Like buildTimeline, but days other than today that have no entries are removed up front.
     * Today stays even when empty, and buildItems still applies its keep rule to it.
     */
    fun buildNonEmptyTimeline(data: TimelineData, config: TimelineBuildConfig): List<TimelineEntry> {
        val days = buildTimelineDays(data, config)
        val today = LocalDate.now()
        val sections = days.filter { it.date == today || it.entries.isNotEmpty() }
        return buildItems(sections, data, config)
    }

    private fun buildItems(
        sections: List<TimelineSection>,
        data: TimelineData,
        config: TimelineBuildConfig
    ): List<TimelineEntry> {
        // Each kept day yields its header, then an optional horizon card, then its rows. A day is
        // kept when buildDayItems returned anything, which includes today cards, empty states and
        // the add-task row, or when the config makes that empty date visible.
        val all = ArrayList<TimelineEntry>()
        // Checked once for the whole list rather than per day.
        val addHorizonCard = isTimelineHorizonEnabled()
        sections.forEach {
            val items = buildDayItems(it, data, config)
            if (items.isNotEmpty() || config.config.isEmptyDateVisible(it.date)) {
                // The last argument is true when the day holds at least two untimed draft tasks,
                // as counted by countTasks.
                val dayHeader = createDayHeader(context, it.date, params.shortDate, countTasks(it) >= 2)
                all.add(dayHeader)

                if (addHorizonCard) {
                    createDividerForDate(it.date)?.let { divider -> all.add(divider) }
                }

                all.addAll(items)
            }
        }
        return all
    }

    private fun buildDayItemsWithHeader(
        section: TimelineSection,
        data: TimelineData,
        config: TimelineBuildConfig
    ): List<TimelineEntry> {
        // Passes isDayModeActive = true, which turns off the add-task row and selects the day-mode
        // empty state.
        val items = buildDayItems(section, data, config, true)
        val header = createDayHeader(context, section.date, params.shortDate, countTasks(section) >= 2)
        val horizonCard = if (isTimelineHorizonEnabled()) {
            createDividerForDate(section.date)
        } else {
            null
        }
        // listOfNotNull drops the horizon card when it is null; the header is always first.
        return listOfNotNull(header, horizonCard) + items
    }

    private fun createDividerForDate(date: LocalDate): TimelineEntry? {
        // Only dates that TimelineUtils.isRecent accepts get a horizon card.
        val inDefaultWindow = TimelineUtils.isRecent(date)
        return if (inDefaultWindow) TimelineEntry.HorizonCard(date) else null
    }

    private fun isTimelineHorizonEnabled(): Boolean {
        // True only when the params request the card and the TIMELINE_HORIZON premium feature is
        // not enabled. The first call creates the feature guard.
        return params.addHorizonCard && !featureAccess.isEnabled(PremiumFeature.TIMELINE_HORIZON)
    }

    private fun createCalendarRow(
        date: LocalDate,
        today: LocalDate,
        summaries: CalendarFreemiumSummaries?
    ): TimelineEntry? {
        // No row is built when summaries are missing or the inline upsell is switched off.
        if (summaries == null || !CalendarAccess.isInlineUpsellEnabled()) {
            return null
        }

        // Today reads hiddenToday, and any other date is looked up in upcomingDays. A missing
        // entry yields no row. The third argument tags which kind of row this is.
        if (date == today) {
            val hiddenSummary = summaries.hiddenToday ?: return null
            return TimelineEntry.LockedCalendarSummary(
                date,
                hiddenSummary.formatHiddenCalendarsSummary(context),
                "hidden_calendars_today"
            )
        }

        val futureSummary = summaries.upcomingDays[date] ?: return null
        return TimelineEntry.LockedCalendarSummary(
            date,
            futureSummary.formatFutureDayLabel(context, dateTimeFormatter),
            "future_day_row"
        )
    }

    private fun sortItems(list: MutableList<TimelineSection2>, config: TimelineConfig) {
        // Sorts the given list in place, using the config's sort order and its flag for placing
        // untimed tasks at the bottom.
        timelineSorter.sort(list, config.sortOrder, config.showTasksWithoutTimeAtBottom)
    }

    /**
     * Maps a day's sections to rows and wraps them in a fixed order: today card, calendar status
     * (today only), empty state when the day has no sections, the mapped rows, the locked-calendar
     * row, then the add-task row.
     */
    private fun buildDayItems(
        section: TimelineSection,
        data: TimelineData,
        config: TimelineBuildConfig,
        isDayModeActive: Boolean = false
    ): List<TimelineEntry> {
        val configValue = config.config
        val result = ArrayList<TimelineEntry>()
        val today = LocalDate.now()

        // Despite its name, this only says whether the day has no sections. It drives the
        // empty-state rows and the add-task decision below.
        val isSticky = section.entries.isEmpty()
        // Worked cases: today with addTaskToday gives true. Any past day, today without
        // addTaskToday, any day in day mode, or addTaskForFuture off each give false. A future day
        // in range mode gives true when it has sections or the config shows that empty date. For
        // example, tomorrow with two notes and addTaskForFuture on gives true.
        val isAddTaskEnabled = if (section.date == today && params.addTaskToday) {
            true
        } else if (isDayModeActive || section.date <= today || !params.addTaskForFuture) {
            false
        } else if (config.config.isEmptyDateVisible(section.date) || !isSticky){
            true
        } else {
            false
        }

        sortItems(section.entries, configValue)
        val isAscending = configValue.sortOrder == TimelineSortOrder.TIMESTAMP_ASC

        for (i in section.entries.indices) {
            // The final row is marked last only when no add-task row will follow it. With three
            // entries and add-task off, index 2 is last.
            val isLast = i == section.entries.size - 1 && !isAddTaskEnabled

            when(val entry = section.entries[i]) {
                is TimelineSection2.SectionNote -> {
                    // createNoteItem returns null for a note with no start time, and then nothing
                    // is added for that note.
                    createNoteItem(
                        entry.payload,
                        entry.listName,
                        configValue,
                        isLast
                    )?.let { item ->
                        result.add(item)
                        // When an options item has a label, the label is passed as the checklist
                        // id and its checklist rows are appended right after the note. The item is
                        // enabled only if at least one checklist row survived filtering.
                        if (item is TimelineOptions) {
                            val label = item.label
                            if (label != null) {
                                val list = buildChecklistItems(
                                    entry.payload.id,
                                    entry.payload.taskStatus,
                                    entry.payload.priority,
                                    label,
                                    data.notes.checklists,
                                    section.date,
                                    configValue,
                                    config.moveCompletedChecklistToBottom
                                )
                                result.addAll(list)
                                item.setEnabled(list.isNotEmpty())
                            }
                        }
                    }
                }

                is TimelineSection2.SectionReminder -> {
                    // Reminder, event, repeating-task and ghost sections each produce exactly one
                    // row.
                    result.add(createTimeBlockItem(entry.payload, section.date, configValue, isLast))
                }
                is TimelineSection2.SectionEvent -> {
                    result.add(createEventItem(entry.payload, configValue, section.date, isLast))
                }
                is TimelineSection2.SectionRepeatingTask -> {
                    result.add(
                        createRecurringTaskItem(
                            entry.payload,
                            entry.listName,
                            section.date,
                            entry.adjustedTimestamp,
                            configValue,
                            isLast
                        )
                    )
                }
                is TimelineSection2.SectionGhostEvent -> {
                    result.add(createAlarmItem(entry.payload, configValue, section.date, isLast))
                }
                is TimelineSection2.SectionGhostTask -> {
                    result.add(
                        createReminderBlockItem(entry.payload, configValue, section.date, isLast)
                    )
                }
            }.exhaustive
        }

        val list = ArrayList<TimelineEntry>()

        // today header item
        if (params.addTodayItem && section.date == today) {
            val items = ArrayList<Note2>()
            section.entries.forEach {
                if (it is TimelineSection2.SectionNote) {
                    items.add(it.payload)
                }
            }
            list.add(createHeaderItem(items, data.cardCounts))
        }

        if (section.date == today) {
            // Calendar status is attached only on today, and only when the data carries one.
            data.calendarStatus?.let { status ->
                list.add(TimelineEntry.CalendarStatus(today, status))
            }
        }

        if (isSticky) {
            // Range mode shows the empty state only on today, and only when addEmptyState is set.
            // Day mode shows it for any date when addEmptyStateForDayMode is set, with a today,
            // past or future text.
            if (!isDayModeActive && section.date == today && params.addEmptyState) {
                list.add(createEmptyDayLabel(section.date))
            } else if (isDayModeActive && params.addEmptyStateForDayMode) {
                val label = createRelativeDayLabel(section.date)
                list.add(label)
            }
        }

        list.addAll(result)
        // The locked calendar summary goes after the day's rows and before the add-task row.
        createCalendarRow(section.date, today, data.calendarSummaries)?.let { list.add(it) }

        if (isAddTaskEnabled) {
            // AddTask is always the final row when present, which is why isLast above is false for
            // every entry while it is on.
            list.add(TimelineEntry.AddTask(section.date, true))
        }

        return list
    }

    private fun formatDuration(metadata: ChecklistMetadata): String {
        // With metadataString on, the progress text gets a leading check mark; otherwise it is the
        // bare formatted ratio.
        return if (params.metadataString) {
            "✓ ${ChecklistFormatter.format(metadata, ratioFormat)}"
        } else {
            ChecklistFormatter.format(metadata, ratioFormat)
        }
    }

    /**
     * Records that a real note exists for its repeating task on the given date, keyed by
     * repeatingTaskId. Notes without a task id, or flagged repeatingTaskExcluded, are not
     * recorded.
     */
    private fun recordNoteDate(
        checkedDates: MutableMap<String, MutableSet<LocalDate>>,
        note: Note2,
        date: LocalDate
    ) {
        val noteRepeatingTaskId = note.repeatingTaskId
        if (noteRepeatingTaskId != null && !note.repeatingTaskExcluded) {
            checkedDates.getOrPut(noteRepeatingTaskId) { HashSet() } += date
        }
    }

    /**
     * Walks each day from startDate to endDate inclusive and, for each task, adds a generated
     * instance on every day its repeat rule accepts. The work grows as days times tasks, and a
     * reversed range returns an empty map.
     */
    private fun buildTaskInstances(
        tasks: List<RepeatingTask2>,
        data: TimelineData,
        startDate: LocalDate,
        endDate: LocalDate,
        checkedDates: Map<String, Set<LocalDate>>
    ): Map<LocalDate, List<TimelineSection2.SectionRepeatingTask>> {
        if (endDate < startDate) {
            return emptyMap()
        }

        val map = HashMap<LocalDate, MutableList<TimelineSection2.SectionRepeatingTask>>()

        var date = startDate
        while (!(date > endDate)) {
            val dayStart = date.startOfDayTimestamp()

            tasks.forEach {
                // A task whose lastCreated is later than this day's start timestamp gets no
                // instance on this day. A null lastCreated never blocks one.
                if (it.lastCreated?.let { lastCreated -> lastCreated > dayStart } != true) {
                    // A real note already recorded for this task and date takes precedence, so no
                    // duplicate generated instance is added.
                    if (checkedDates[it.id]?.contains(date) == true) {
                        d { "rtask instance is added for $date - ${it.title}" }
                    } else {
                        val repeatCheck = it.checkRepeatOn(date)
                        if (repeatCheck.valid) {
                            val time = it.toZonedOn(date, systemTimezone)
                            val time1 = it.secondsOfDay ?: LocalTime.MIDNIGHT
                            val boardListId = it.boardList
                            val data1 = if (boardListId != null) {
                                data.drafts.lists[boardListId]
                            } else {
                                null
                            }

                            val entry = TimelineSection2.SectionRepeatingTask(it, data1, time, time1)

                            // Instances are grouped by the local date of the zoned time, not by
                            // the loop date.
                            val localKey = time.toLocalDate()
                            map.getOrPut(localKey) { ArrayList() }.add(entry)
                        }
                    }
                }
            }

            date = date.plusDays(1)
        }

        return map
    }

    private fun collectTaskEvents(
        config: TimelineConfig,
        reminders: TimelineReminders,
        startDate: LocalDate,
        endDate: LocalDate
    ): List<TimelineSection2> {
        // Visibility is decided entirely by TimelineItemFilter.isReminderVisible, with startDate
        // and endDate passed through unchanged.
        return reminders.reminders.filter {
            TimelineItemFilter.isReminderVisible(it, config, reminders, startDate, endDate)
        }.map {
            TimelineSection2.SectionReminder(it)
        }
    }

    /**
     * Inclusive on both ends, so the 1st to the 3rd gives three sections, and a start after the
     * end gives an empty list. Each section gets its own empty mutable list that later steps
     * append to.
     */
    private fun createDayRange(start: LocalDate, end: LocalDate): List<TimelineSection> {
        val list = ArrayList<TimelineSection>()

        var date: LocalDate = start

        while (date <= end) {
            list.add(TimelineSection(date, ArrayList()))
            date = date.plusDays(1)
        }

        return list
    }

    /**
     * Puts every source into per-day sections for config.startDate through config.endDate, then
     * sorts each day and orders the days.
     */
    private fun buildTimelineDays(data: TimelineData, config: TimelineBuildConfig): List<TimelineSection> {
        val today = LocalDate.now()
        val startDateTime = config.startDate.atStartOfDay()
        // The upper bound is the start of the day after endDate, so the range covers all of the
        // last day. As a closed range it also includes that next midnight exactly.
        val endDateTime = config.endDate.plusDays(1).atStartOfDay()
        val timeRange = startDateTime.atZone(systemTimezone)..endDateTime.atZone(systemTimezone)

        val allDates = createDayRange(config.startDate, config.endDate)
        // Lookup by date. Items whose date has no section here are dropped by the null-safe calls
        // below.
        val dayMap = allDates.associateBy { it.date }

        val checkedDates = hashMapOf<String, MutableSet<LocalDate>>()

        data.notes.notes.forEach {
            val noteDate = it.getEffectiveDate() ?: return@forEach
            val timestamp = it.getEffectiveDateTime() ?: return@forEach
            // Notes are filtered by time range but placed by effective date. recordNoteDate runs
            // even when that date has no section.
            if (TimelineItemFilter.isNoteInTimeRange(it, config.config, timeRange)) {
                val listName = it.list?.listId?.let { listId -> data.drafts.lists[listId] }
                dayMap[noteDate]?.entries?.add(
                    TimelineSection2.SectionNote(it, listName, timestamp.toLocalTime())
                )
                recordNoteDate(checkedDates, it, noteDate)
            }
        }

        // Ghost items land only on dates that have a section in the range.
        data.ghostTasks.forEach {
            dayMap[it.timestamp.dateValue]?.entries?.add(TimelineSection2.SectionGhostTask(it))
        }

        data.ghostEvents.forEach {
            dayMap[it.start.toLocalDate()]?.entries?.add(TimelineSection2.SectionGhostEvent(it))
        }

        // Events are added only when showEvents is on. An event is taken when its start or its end
        // falls inside timeRange.
        if (config.config.showEvents) {
            data.events.forEach {
                if (timeRange.contains(it.start) || timeRange.contains(it.end)) {
                    val d = it.start.toLocalDate()
                    // The day key is relativeDate of the start date and today, not the start date
                    // itself.
                    dayMap[relativeDate(d, today)]?.entries?.add(TimelineSection2.SectionEvent(it))
                }
            }
        }

        allDates.forEach {
            // Reminders are gathered only for today and later days.
            if (daysBetween(it.date, today) < 0L) {
                return@forEach
            }

            it.entries.addAll(collectTaskEvents(config.config, data.reminders, it.date, today))
        }

        // Must run after the note loop, so that checkedDates already holds every note-backed
        // repeating-task date.
        val instances = buildTaskInstances(
            data.repeatingTasks,
            data,
            config.startDate,
            config.endDate,
            checkedDates
        )
        // Generated instances are appended after notes, reminders and events; the sort below then
        // places them.
        allDates.forEach {
            val items = instances[it.date]
            if (items != null) {
                it.entries.addAll(items)
            }
        }

        allDates.forEach {
            sortItems(it.entries, config.config)
        }

        // Days are ordered newest first when dateOrderDesc is set, else oldest first. Entries
        // within a day keep the order just applied.
        val sortedDayItems = if (config.config.dateOrderDesc) {
            allDates.sortedWith { o1, o2 -> o2.date.compareTo(o1.date) }
        } else {
            allDates.sortedWith { o1, o2 -> o1.date.compareTo(o2.date) }
        }

        return sortedDayItems
    }

    /**
     * Counts notes that are tasks, have no time of day and have a draft status; other section
     * kinds never count. For example, two untimed draft tasks plus one timed task give 2.
     */
    private fun countTasks(section: TimelineSection): Int {
        if (section.entries.isEmpty()) {
            return 0
        }

        return section.entries.fold(0) { acc, i ->
            if (i is TimelineSection2.SectionNote) {
                if (i.payload.getTimeOfDay() == null
                    && i.payload.type == ItemType.TASK
                    && DraftFilters.isDraftStatus(i.payload.taskStatus)) {
                    acc + 1
                } else acc
            } else acc
        }
    }

    /**
     * Returns nothing when checklists are hidden or the id is unknown. Items are ordered by their
     * order field, reordered by sortChecklistItems with isMovedToBottom, then filtered by status.
     * The when covers every ItemStatus, so pending items are always kept. Only the final surviving
     * item has last set, and every row's showLine follows enabled.
     */
    fun buildChecklistItems(
        parentId: String,
        parentStatus: ItemStatus,
        parentPriority: Priority,
        checklistId: String,
        checklists: Map<String, ChecklistEntry>,
        date: LocalDate,
        config: TimelineConfig,
        isMovedToBottom: Boolean,
        enabled: Boolean = true
    ): List<TimelineEntry.ChecklistItemEntry> {
        if (!config.showChecklists) {
            return emptyList()
        }

        val entry = checklists[checklistId] ?: return emptyList()

        val sortedItems = sortChecklistItems(entry.items.sortedBy { it.order }, isMovedToBottom)
        val filteredItems = sortedItems.filter {
            when (it.status) {
                ItemStatus.PENDING -> true
                ItemStatus.CANCELLED -> config.showCancelledChecklists
                ItemStatus.DONE -> config.showCompletedChecklists
            }
        }

        return filteredItems.mapIndexed { i, item ->
            TimelineEntry.ChecklistItemEntry(
                itemId = item.id,
                listId = item.listId,
                parentId = parentId,
                parentStatus = parentStatus,
                parentPriority = parentPriority,
                title = item.title,
                date = date,
                status = item.status,
                showLine = enabled,
                last = i == filteredItems.size - 1
            )
        }
    }

    private fun createRelativeDayLabel(date: LocalDate): TimelineEntry {
        val today = LocalDate.now()

        // Negative means a past date, zero today and positive a future date; yesterday, for
        // example, gives the past text.
        val relativeDay = daysBetween(date, today).toInt()

        val emptyText = when {
            relativeDay == 0 -> R.string.timeline_item_day_empty_state_today
            relativeDay < 0 -> R.string.timeline_item_day_empty_state_past
            else -> R.string.timeline_item_day_empty_state_future
        }

        // The day-mode empty state uses the chosen text as content, with an empty title.
        val config = EmptyPageState(
            content = TextUtils2.fromRes(emptyText),
            title = TextUtils2.fromString(""),
            image = R.drawable.ic_relativity_r1
        )

        return TimelineEntry.EmptyState(date, config)
    }

    private fun createEmptyDayLabel(date: LocalDate): TimelineEntry {
        // Below journey version code 3, the onboarding empty state is returned instead of the
        // plain one.
        if (UserJourneyTracker.getInstance().getVersionCode() < 3) {
            return TimelineEntry.OnboardingEmptyState(date)
        }
        val config = EmptyPageState(
            content = TextUtils2.fromString(""),
            title = TextUtils2.fromString(""),
            image = R.drawable.ic_relativity_r1
        )
        return TimelineEntry.EmptyState(date, config)
    }

    private fun createEventItem(
        event: CalendarEventInstance,
        config: TimelineConfig,
        date: LocalDate,
        isLastItem: Boolean
    ): TimelineEntry.EventInstanceEntry {
        val labelTime = formatEventTime(event, context, dateTimeFormatter, date)
        // Only a private event with a blank title is relabelled; a blank title on a non-private
        // event stays blank.
        val text = if (event.title.isBlank() && event.`private`) {
            headerLabel
        } else {
            event.title
        }
        // The event's own color takes precedence, and the calendar color is used when the event
        // color is null. With showCalendarEventColor off, no color is set.
        val color = if (config.showCalendarEventColor) {
            event.color?.let { ColorUtils.parseColor(it) }
                ?: event.calendarColor?.let { ColorUtils.parseColor(it) }
        } else {
            null
        }
        val descriptionText = ""

        return TimelineEntry.EventInstanceEntry(
            itemId = event.id,
            eventId = event.eventId,
            calendarId = event.calendarId,
            calendarName = event.calendarName,
            startAt = event.start,
            endAt = event.end,
            actualStartAt = event.actualStartAt,
            color = color,
            `private` = event.`private`,
            supportsActions = event.supportsActions(),
            title = text,
            description = descriptionText,
            metadata = labelTime,
            metaTimestamp = labelTime,
            timelineDate = date,
            end = isLastItem
        )
    }

    /**
     * The subtitle comes from formatGhostEventSubtitle, and the end flag follows isLastItem.
     */
    private fun createAlarmItem(
        alarm: GhostCalendarEventInstance,
        config: TimelineConfig,
        date: LocalDate,
        isLastItem: Boolean
    ): TimelineEntry.GhostEventEntry {
        return TimelineEntry.GhostEventEntry(
            _id = alarm.id,
            groupId = alarm.groupId,
            startAt = alarm.start,
            title = alarm.title,
            description = alarm.description,
            metadata = formatGhostEventSubtitle(alarm, context, dateTimeFormatter),
            end = isLastItem
        )
    }

    private fun createReminderBlockItem(
        ghostNote: GhostNote,
        config: TimelineConfig,
        date: LocalDate,
        isLastItem: Boolean
    ): TimelineEntry.GhostTaskEntry {
        // With both a start time and a duration, the row shows a time span, which is also used as
        // content description. Otherwise it shows the formatted full timestamp, and the content
        // description is the bare start time, or null when there is none.
        val start = ghostNote.timestamp.time
        val duration = ghostNote.durationSeconds
        val timeDisplay: String
        val contentDescription: String?
        if (start != null && duration != null) {
            timeDisplay = TimeRangeFormatter.formatTimeSpan(dateTimeFormatter, start, duration)
            contentDescription = timeDisplay
        } else {
            timeDisplay = dateTimeFormatter.formatTime(ghostNote.timestamp.zonedDateTime)
            contentDescription = if (start != null) dateTimeFormatter.formatTime(start) else null
        }

        // The numeric id is the String.hashCode of the note id widened to Long, so the same id
        // always gives the same value.
        val checklistIdHash = ghostNote.id.hashCode().toLong()

        return TimelineEntry.GhostTaskEntry(
            _id = checklistIdHash,
            itemId = ghostNote.id,
            timestamp = ghostNote.timestamp,
            title = ghostNote.title,
            description = ghostNote.description,
            metadata = timeDisplay,
            metaTimestamp = contentDescription,
            end = isLastItem,
        )
    }

    private fun createTimeBlockItem(
        reminder: Reminder2,
        date: LocalDate,
        config: TimelineConfig,
        isLastItem: Boolean
    ): TimelineEntry.ReminderEntry {
        val start = reminder.secondsOfDay
        val duration = reminder.durationSeconds
        // A reminder always has a time of day; a duration turns that time into a span.
        val timeDisplay = if (duration != null) {
            TimeRangeFormatter.formatTimeSpan(dateTimeFormatter, start, duration)
        } else {
            dateTimeFormatter.formatTime(start)
        }

        // The display style's header and footer flags gate the description and the tags, as they
        // do for repeating tasks and notes.
        return TimelineEntry.ReminderEntry(
            reminderId = reminder.id,
            title = reminder.title,
            description = if (config.displayStyle.isShowHeader) reminder.description else "",
            metadata = timeDisplay,
            metaTimestamp = timeDisplay,
            tags = if (config.displayStyle.isShowFooter) reminder.tags else setOf(),
            date = date,
            end = isLastItem
        )
    }

    private fun createRecurringTaskItem(
        task: RepeatingTask2,
        listSummary: ListSummary?,
        date: LocalDate,
        time: ZonedDateTime,
        config: TimelineConfig,
        isLastItem: Boolean
    ): TimelineEntry.RepeatingTaskEntry {
        // A time is shown only when tags are enabled and the task has a time of day. The span
        // starts at the zoned time passed in, not at secondsOfDay.
        var timeDisplay = if (config.displayStyle.isShowTags && task.secondsOfDay != null) {
            if (task.durationSeconds != null) {
                TimeRangeFormatter.formatTimeSpan(dateTimeFormatter, time.toLocalTime(), task.durationSeconds!!)
            } else {
                dateTimeFormatter.formatTime(time)
            }
        } else {
            null
        }

        if (timeDisplay != null) {
            // The time is tagged when the task's own zone differs from the device zone, giving
            // "<time> (<suffixLabel>)".
            if (task.metadata.timezone != systemTimezone) {
                timeDisplay = "$timeDisplay ($suffixLabel)"
            }
        }

        val checklist = task.checklist
        val checklistDisplay = checklist?.total?.toString()

        // The subtitle joins the time, the checklist total and the list title with " • ", skipping
        // nulls, and is empty when metadataString is off. For example, a time and a list alone
        // give "<time> • <list title>".
        val subtitle = if (params.metadataString) {
            listOfNotNull(timeDisplay, checklistDisplay, listSummary?.title).joinToString(" • ")
        } else {
            ""
        }

        return TimelineEntry.RepeatingTaskEntry(
            taskId = task.id,
            title = task.title,
            description = if (config.displayStyle.isShowHeader) task.description else "",
            metadata = subtitle,
            tags = if (config.displayStyle.isShowFooter) task.tags else emptySet(),
            metaTimestamp = timeDisplay,
            metaProgress = checklistDisplay,
            date = date,
            hasReminder = task.reminders.isNotEmpty(),
            priority = task.priority,
            listName = listSummary,
            end = isLastItem
        )
    }

    private fun createHeaderItem(notes: List<Note2>, cardCounts: CardCounts?): TimelineEntry {
        return TimelineEntry.Today(false, cardCounts)
    }

    /**
     * Public row builder for a note. It returns null when filterNoStartTime is on and the note has
     * no effective date-time, and isNextEnabled is written to the row's end flag.
     */
    fun createNoteItem(
        note: Note2,
        list: ListSummary?,
        config: TimelineConfig,
        isNextEnabled: Boolean,
        filterNoStartTime: Boolean = true
    ): TimelineEntry? {
        val startTime = note.getEffectiveDateTime()

        if (filterNoStartTime && startTime == null) {
            return null
        }

        // Worked cases with tags on: a time and a duration give a span, a time alone gives the
        // time, and no time gives null. With includeDateWithTimestamp, the month-day is prefixed
        // as "<month-day>, <time>" or stands alone. A note with a null timestamp then shows no
        // time at all.
        var timeDisplay = if (config.displayStyle.isShowTags) {
            val time = note.getTimeOfDay()
            val duration = note.durationSeconds
            val timeDisplay =  if (time != null && duration != null) {
                TimeRangeFormatter.formatTimeSpan(dateTimeFormatter, time, duration)
            } else if (time != null) {
                val formattedTime = dateTimeFormatter.formatTime(time)
                formattedTime
            } else {
                null
            }

            if (config.includeDateWithTimestamp) {
                val nTimestamp = note.timestamp
                if (nTimestamp == null) {
                    null
                } else {
                    val mmdd = dateTimeFormatter.formatMonthDay(nTimestamp.dateValue)
                    if (timeDisplay != null) {
                        "$mmdd, $timeDisplay"
                    } else {
                        mmdd
                    }
                }
            } else {
                timeDisplay
            }
        } else {
            null
        }

        // Checklist progress text goes through formatDuration, so it may carry the check-mark
        // prefix.
        val checklistDisplay = note.checklist?.let { formatDuration(it) }

        val checklistIdHash = note.id
        val checklistId = note.checklist?.id

        val titleText = note.title
        val descriptionText = if (config.displayStyle.isShowHeader) note.description else ""

        // Unlike the repeating-task subtitle, this one is built regardless of metadataString. With
        // every part null it is an empty string.
        val subtitle = listOfNotNull(timeDisplay, checklistDisplay, list?.title).joinToString(" • ")
        // The progress pair carries the checklist text, which may be null, and a constant false.
        val contentDescription = Pair(checklistDisplay, false)

        val tags = if (config.displayStyle.isShowFooter) note.tags else setOf()

        val status = note.taskStatus
        val listId = note.list?.listId

        val repeatingTaskId = note.repeatingTaskId
        val hasReminders = note.reminders.isNotEmpty()
        val priority = note.priority

        val result = TimelineEntry.TaskEntry(
            noteId = checklistIdHash,
            checklistId = checklistId,
            title = titleText,
            description = descriptionText,
            metadata = subtitle,
            metaTimestamp = timeDisplay,
            metaProgress = contentDescription,
            tags = tags,
            date = startTime,
            listId = listId,
            listName = list,
            rtaskId = repeatingTaskId,
            hasReminder = hasReminders,
            priority = priority,
            end = isNextEnabled,
            status = status
        )

        // Only tasks keep the TaskEntry form; every other note type is converted with
        // toDisplayItem.
        return if (note.type == ItemType.TASK) {
            result
        } else {
            result.toDisplayItem()
        }
    }
}
