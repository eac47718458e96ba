/*
 * Turns a TimelineState into one day's content in two forms. getDayItems returns timed
 * ScheduleBlocks sorted by start time. getAgendaItems returns untimed AgendaRows sorted by the
 * configured sortOrder. Notes and repeating tasks go to one form or the other depending on whether
 * they have a time of day, and events depending on their all-day flag. Timed notes from the
 * previous day that run past midnight come back as blocks starting at midnight. Shared helpers
 * look up title, list colour, list name and checklist progress in state.boardListNames and
 * state.notes.checklists.
 */
package app.schedule

import app.calendar.CalendarEventInstance
import app.calendar.isAllDay
import app.ui.parseColorOrNull
import app.notes.DraftFilters
import notes.NoteType as ItemType
import app.tasks.Note2
import app.notes.getEffectiveDate
import app.notes.getTimeOfDay
import app.notes.hasActiveStatus
import app.repeating.RepeatingTask2
import ui.ColorUtils
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.hasNoteForDate
import com.obnelor.reflog.features.timeline.utils.TimelineItemFilter
import java.time.LocalDate
import java.time.LocalTime

object AgendaBuilder {

    /**
     * Runs two passes over all notes. The first adds a block for each timed note dated on date.
     * The second adds a midnight-starting block for each timed note of the previous day whose span
     * runs past midnight. Both passes use the same minute arithmetic, so for the same note and
     * configuration a second-day block appears exactly when the first-day block has
     * continuesToNextDay set.
     */
    private fun collectTimedTasks(state: TimelineState, date: LocalDate): List<ScheduleBlock.TaskBlock> {
        val configuration = state.configuration
        val result = mutableListOf<ScheduleBlock.TaskBlock>()

        state.notes.notes
            .filter { note ->
                note.getEffectiveDate(true) == date &&
                note.getTimeOfDay() != null &&
                TimelineItemFilter.isNoteOnDate(note, configuration, date)
            }
            .forEach { note ->
                val start = note.getTimeOfDay()!!
                // durationHours returns whole minutes, or 30 when the note has no positive
                // duration.
                val durationMinutes = durationHours(note.durationSeconds)
                // Minutes since midnight plus the duration; only a total strictly above 1440
                // counts as running into the next day. For example, 23:00 with 90 minutes gives
                // 1380 + 90 = 1470, so the note continues.
                val continuesToNextDay = start.toSecondOfDay() / 60L + durationMinutes > 1440L
                // Any end at or past midnight is pinned to 23:59:59, because plusMinutes would
                // wrap around to an early time. For example, 22:00 with 120 minutes reaches
                // exactly 1440, ends at 23:59:59 and is not marked as continuing.
                val end = if (start.toSecondOfDay() / 60L + durationMinutes >= 1440L) LocalTime.of(23, 59, 59) else start.plusMinutes(durationMinutes)
                result.add(
                    ScheduleBlock.TaskBlock(
                        note.id,
                        resolveTitle(note),
                        start,
                        end,
                        note.priority,
                        note.tags.toList(),
                        findProgress(state, note),
                        isPendingTask(note),
                        note,
                        findColor(state, note),
                        findListName(state, note),
                        start,
                        false,
                        continuesToNextDay
                    )
                )
            }

        // Tasks of the previous day that run past midnight continue at the start of this day.
        val previousDay = date.minusDays(1)
        state.notes.notes
            .filter { note ->
                note.getEffectiveDate(true) == previousDay &&
                note.getTimeOfDay() != null &&
                TimelineItemFilter.isNoteOnDate(note, configuration, previousDay)
            }
            .forEach { note ->
                val trueStart = note.getTimeOfDay()!!
                val durationMinutes = durationHours(note.durationSeconds)
                // The overflow is the part of the previous day's span after midnight. For example,
                // 23:00 with 90 minutes gives 1470 - 1440 = 30, so this block runs from 00:00 to
                // 00:30. Zero or a negative value means the span ended by midnight, and no block
                // is added.
                val overflowMinutes = trueStart.toSecondOfDay() / 60L + durationMinutes - 1440L
                if (overflowMinutes > 0L) {
                    val start = LocalTime.MIDNIGHT
                    // coerceAtMost(1439) keeps the end at 23:59 at the latest, so a span longer
                    // than a day is cut at this day instead of wrapping.
                    val end = start.plusMinutes(overflowMinutes.coerceAtMost(1439L))
                    // The block starts at midnight but also carries trueStart, the note's real
                    // start on the previous day.
                    result.add(
                        ScheduleBlock.TaskBlock(
                            note.id,
                            resolveTitle(note),
                            start,
                            end,
                            note.priority,
                            note.tags.toList(),
                            findProgress(state, note),
                            isPendingTask(note),
                            note,
                            findColor(state, note),
                            findListName(state, note),
                            trueStart,
                            true,
                            false
                        )
                    )
                }
            }

        return result
    }

    /**
     * Returns null when the note has no checklist or its id has no entry in
     * state.notes.checklists.
     */
    private fun findProgress(state: TimelineState, note: Note2): Progress? {
        val checklist = note.checklist?.id?.let { state.notes.checklists[it] }
        return checklist?.let { toProgress(it) }
    }

    /**
     * True only for TASK-type notes whose taskStatus DraftFilters.isOpen accepts.
     */
    private fun isPendingTask(note: Note2): Boolean {
        return note.type == ItemType.TASK && DraftFilters.isOpen(note.taskStatus)
    }

    private fun findListName(state: TimelineState, note: Note2): String? {
        return note.list?.listId?.let { state.boardListNames[it]?.title }
    }

    /**
     * Falls back to the description when the title is empty. The result can still be empty; only
     * getAgendaItems substitutes "(No title)".
     */
    private fun resolveTitle(note: Note2): String {
        return note.title.ifEmpty { note.description }
    }

    /**
     * Uses the same note.list.listId lookup in state.boardListNames as findListName. A note
     * without a list, or a list id with no entry, gives null.
     */
    private fun findColor(state: TimelineState, note: Note2): Int? {
        return note.list?.listId?.let { state.boardListNames[it] }?.color?.parseColorOrNull()
    }

    /**
     * Keeps only all-day events visible on date; timed events are handled in getDayItems.
     */
    fun getEvents(state: TimelineState, date: LocalDate): List<CalendarEventInstance> {
        return state.events.filter { it.isAllDay() && TimelineItemFilter.isEventVisibleOn(it, state.configuration, date) }
    }
    
    /**
     * Collects undated-time notes, all-day events and repeating tasks without secondsOfDay, then
     * sorts them once. Because sortedWith is stable, the order in which the sources are added only
     * matters for rows the comparator treats as equal.
     */
    fun getAgendaItems(state: TimelineState, date: LocalDate): List<AgendaRow> {
        val items = mutableListOf<AgendaRow>()
        
        getUnscheduledTasks(state, date).forEach { note ->
            val title = resolveTitle(note).ifEmpty { "(No title)" }
            items.add(AgendaRow.TaskRow(
                id = note.id,
                title = title,
                priority = note.priority,
                isFinished = note.hasActiveStatus,
                note = note,
                color = findColor(state, note),
                projectName = findListName(state, note)
            )) 
        }

        // All-day calendar events
        getEvents(state, date).forEach { event ->
            val title = event.title.ifEmpty { event.description }.ifEmpty { "(No title)" }
            // Event rows get an "event_" prefixed id and no priority. Their colour is the event's
            // own colour if present, otherwise the calendar's colour.
            items.add(AgendaRow.EventRow(
                "event_${event.id}",
                title,
                null,
                false,
                event,
                event.color?.let { ColorUtils.parseColor(it) }
                    ?: event.calendarColor?.let { ColorUtils.parseColor(it) }
            ))
        }
        
        getRepeatingItems(state, date).forEach { rt ->
            val title = rt.title.ifEmpty { rt.description }.ifEmpty { "(No title)" }
            // Repeating rows get a "repeating_" prefixed id and take both colour and project name
            // from their boardList entry.
            items.add(AgendaRow.RepeatRow(
                "repeating_${rt.id}",
                title,
                rt.priority,
                false,
                rt,
                rt.boardList?.let { state.boardListNames[it]?.color?.parseColorOrNull() },
                rt.boardList?.let { state.boardListNames[it]?.title }
            ))
        }
        
        return items.sortedWith(getComparator(state.configuration.sortOrder))
    }
    
    /**
     * Keeps repeating tasks with no time of day that TimelineItemFilter.isRepeatingTaskOutdated
     * accepts, given date, today, and whether a note already exists for that task on date. hasNote
     * is computed before the secondsOfDay check, so the lookup runs for every repeating task.
     */
    fun getRepeatingItems(state: TimelineState, date: LocalDate): List<RepeatingTask2> {
        // today comes from the system clock, so two calls on either side of midnight can give
        // different results for the same date.
        val today = LocalDate.now()
        
        return state.repeatingTasks.filter { repeatingTask ->
             val hasNote = state.notes.notes.hasNoteForDate(repeatingTask.id, date)
             repeatingTask.secondsOfDay == null &&
             TimelineItemFilter.isRepeatingTaskOutdated(
                 repeatingTask,
                 date,
                 today,
                 hasNote
             )
        }
    }
    
    /**
     * Uses the same date and visibility test as the first pass of collectTimedTasks, but keeps
     * only notes without a time of day.
     */
    fun getUnscheduledTasks(state: TimelineState, date: LocalDate): List<Note2> {
        return state.notes.notes.filter { note ->
            note.getEffectiveDate(true) == date &&
            note.getTimeOfDay() == null &&
            TimelineItemFilter.isNoteOnDate(note, state.configuration, date)
        }
    }
    /**
     * Compares start times only. With the stable sortedWith in getDayItems, blocks that start at
     * the same time keep their insertion order: tasks, events, reminders, then repeating tasks.
     */
    private class AgendaItemComparator : Comparator<ScheduleBlock> {
        override fun compare(o1: ScheduleBlock, o2: ScheduleBlock): Int {
            return compareValues(o1.startTime, o2.startTime)
        }
    }

    /**
     * Gathers timed notes and their continuation blocks, timed events, visible reminders and timed
     * repeating tasks, then sorts everything by start time.
     */
    fun getDayItems(state: TimelineState, date: LocalDate): List<ScheduleBlock> {
        val today = LocalDate.now()
        val result = mutableListOf<ScheduleBlock>()
        result.addAll(collectTimedTasks(state, date))

        state.events
            .filter { !it.isAllDay() && TimelineItemFilter.isEventVisibleOn(it, state.configuration, date) }
            .forEach { event ->
                val start = if (event.startDate == date) event.startTime else LocalTime.MIDNIGHT
                val end = if (event.endDate == date) event.endTime else LocalTime.of(23, 59, 59)
                result.add(
                    ScheduleBlock.EventBlock(
                        id = "event_${event.id}",
                        title = event.title,
                        startTime = start,
                        endTime = end,
                        priority = null,
                        tags = emptyList(),
                        isFinished = false,
                        event = event,
                        verticalIndicatorColor = event.color?.let { ColorUtils.parseColor(it) }
                            ?: event.calendarColor?.let { ColorUtils.parseColor(it) }
                    )
                )
            }

        // Reminder visibility is checked against the whole reminders container and today, not only
        // the reminder itself.
        state.reminders.reminders
            .filter { reminder -> TimelineItemFilter.isReminderVisible(reminder, state.configuration, state.reminders, date, today) }
            .forEach { reminder ->
                val item = toEventItem(reminder, date)
                result.add(item)
            }

        state.repeatingTasks
            .filter { repeatingTask ->
                val hasNote = state.notes.notes.hasNoteForDate(repeatingTask.id, date)
                
                repeatingTask.secondsOfDay != null &&
                TimelineItemFilter.isRepeatingTaskOutdated(
                    repeatingTask,
                    date,
                    today,
                    hasNote
                )
            }
            .forEach { repeatingTask ->
                val start = repeatingTask.secondsOfDay!!
                // Uses the same end rule as timed notes, but here repeating tasks get no
                // continuation block on the following day.
                val endSpan = toTimeSpan(start, repeatingTask.durationSeconds)
                result.add(
                    ScheduleBlock.RepeatingTaskBlock(
                        id = "repeating_${repeatingTask.id}",
                        title = repeatingTask.title,
                        startTime = start,
                        endTime = endSpan.endTime,
                        priority = repeatingTask.priority,
                        tags = repeatingTask.tags.toList(),
                        isFinished = false,
                        repeatingTask = repeatingTask,
                        verticalIndicatorColor = repeatingTask.boardList?.let { state.boardListNames[it] }?.color?.parseColorOrNull(),
                        projectName = repeatingTask.boardList?.let { state.boardListNames[it]?.title },
                        trueStartTime = start,
                        isContinuationSegment = false,
                        continuesToNextDay = endSpan.continuesToNextDay
                    )
                )
            }

        return result.sortedWith(AgendaItemComparator())
    }
}
