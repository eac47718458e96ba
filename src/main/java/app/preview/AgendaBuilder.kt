/*
 * Builds the two per-day views of the timeline state: an agenda list of untimed tasks, all-day
 * events and repeating rules without a time of day, and a schedule of timed blocks. Every
 * collector filters the state's lists through the shared TimelineFilters predicates, so the two
 * views split the same sources by whether an item has a time. getAgendaItems wraps the agenda
 * collectors into PreviewItems and sorts them by the configured order. getSortedTimelineItems
 * builds ScheduleBlocks clamped to the given date and sorts them by start time.
 */
package app.preview

import app.calendar.CalendarEventInstance
import app.calendar.isAllDay
import app.mapping.IdParsing
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.getDueDate
import app.tasks.getDueTime
import app.tasks.isDone
import app.tasks.isPending
import app.ui.parseColorOrNull
import com.obnelor.reflog.features.timeline.hasNoteForDate
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.utils.TimelineFilters
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import repeat.RepeatingTask2

/**
 * Agenda (day view) collection and configuration-driven sorting.
 *
 * Visibility is resolved through the shared [TimelineFilters] and
 * ordering through [createComparator].
 */
internal object AgendaBuilder {
    /**
     * Items are appended as tasks, events, then repeating rules, and the final sort alone decides
     * the display order. Titles fall back from the title to the body, notes or description text,
     * so "(No title)" shows only when both are empty.
     */
    fun getAgendaItems(state: TimelineState, date: LocalDate): List<PreviewItem> {
        val items = mutableListOf<PreviewItem>()

        // Tasks
        getTasksForDate(state, date).forEach { task ->
            items.add(
                PreviewItem.TaskPreview(
                    id = task.noteId,
                    title = task.title.ifEmpty { task.body }.ifEmpty { "(No title)" },
                    priority = task.priorityLevel,
                    isCompleted = task.isDone(),
                    note = task,
                    verticalIndicatorColor = getTagColor(state, task),
                    projectName = getTagName(state, task)
                )
            )
        }

        // Events
        getEvents(state, date).forEach { event ->
            val title = event.title.ifEmpty { event.notes }.ifEmpty { "(No title)" }
            // If colorValue is absent or does not parse, the calendar's color is tried, and the
            // result is null when neither parses.
            val color = event.colorValue?.let { parseColorOrNull(it) }
                ?: event.calendarColor?.let { parseColorOrNull(it) }

            // The "event_" prefix marks the id as coming from an event, while task previews use
            // the note id as it is.
            items.add(
                PreviewItem.EventPreview(
                    id = "event_${event.id}",
                    title = title,
                    event = event,
                    verticalIndicatorColor = color
                )
            )
        }

        getRepeatingRules(state, date).forEach { rule ->
            val title = rule.title.ifEmpty { rule.descriptionText }.ifEmpty { "(No title)" }
            // The board is looked up once and feeds both the indicator color and the project name.
            // A missing id or an unknown board leaves both null.
            val project = rule.boardList?.let { state.boardList[it] }
            items.add(PreviewItem.RepeatingTaskPreview(
                id = "repeating_${rule.idText}",
                title = title,
                priority = rule.priorityValue,
                repeatingTask = rule,
                verticalIndicatorColor = project?.let { IdParsing.parseColor(it) },
                projectName = project?.title
            ))
        }
        return items.sortedWith(createComparator(state.configState.sortOrder))
    }

    /**
     * Repeating tasks without a time of day for the given agenda date.
     * Whether a note of the rule exists on the date is resolved via
     * [hasNoteForDate], then the shared
     * [TimelineFilters.isOldRepeatingTask] decides.
     */
    fun getRepeatingRules(state: TimelineState, date: LocalDate): List<RepeatingTask2> {
        // today is read once per call, so every rule is judged against the same current day, which
        // need not be the agenda date.
        val today = LocalDate.now()
        return state.repeatingTasksList.filter { rule ->
            val hasNote = state.notesState.notes.hasNoteForDate(rule.idText, date)

            // Calendar repeats belong to the timeline, not the agenda rules section
            rule.secondsOfDay == null &&
                    TimelineFilters.isOldRepeatingTask(rule, date, today, hasNote)
        }
    }

    /**
     * Untimed tasks due on the date. Notes with a due time go to collectTaskItems instead, so a
     * dated note is never in both views.
     */
    fun getTasksForDate(state: TimelineState, date: LocalDate): List<Note2> {
        val config = state.configState
        return state.notesState.notes.filter { task ->
            getDueDate(task, true) == date &&
                getDueTime(task) == null &&
                TimelineFilters.isNoteOnDate(task, config, date)
        }
    }

    /**
     * All-day events for the agenda date, filtered by the same shared
     * predicate as the timeline.
     */
    fun getEvents(state: TimelineState, date: LocalDate): List<CalendarEventInstance> {
        val config = state.configState
        return state.eventsList.filter { event ->
            event.isAllDay &&
                TimelineFilters.isEventVisibleOn(event, config, date)
        }
    }

    /**
     * Timed items for the date as [ScheduleBlock]s, sorted by start time.
     */
    fun getSortedTimelineItems(state: TimelineState, date: LocalDate): List<ScheduleBlock> {
        // The final sort is stable and compares only start times, so blocks with equal starts keep
        // this order: tasks, events, reminders, repeating tasks.
        val result = mutableListOf<ScheduleBlock>()
        val today = LocalDate.now()
        val config = state.configState

        // 1. Tasks with a specific due time, including the part of yesterday's
        //    timed tasks that runs past midnight.
        result.addAll(collectTaskItems(state, date))

        // 2. Events that are not all-day, clipped to this date.
        state.eventsList
            .filter { !it.isAllDay && TimelineFilters.isEventVisibleOn(it, config, date) }
            .forEach { event ->
                val start = if (event.startDate == date) event.startTime else LocalTime.MIDNIGHT
                // A multi-day event is cut to this date. An event from 22:00 yesterday to 01:00
                // today gives a 00:00–01:00 block, and the middle day of a three-day event gives
                // 00:00–23:59:59.
                val end = if (event.endDate == date) event.endTime else LocalTime.of(23, 59, 59)
                val color = event.colorValue?.let { parseColorOrNull(it) }
                    ?: event.calendarColor?.let { parseColorOrNull(it) }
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
                        verticalIndicatorColor = color
                    )
                )
            }

        // 3. Reminders due on this date.
        state.remindersState.remindersList
            .filter { TimelineFilters.isReminderDue(it, config, state.remindersState, date, today) }
            .forEach { result.add(buildTaskItem(it, date)) }

        // 4. Repeating tasks with a time of day; the end is clamped to the end of the day.
        //    Presence of an occurrence note for this rule+date is resolved through the
        //    shared TimelineEntryMapper, then the shared old-repeat rule is applied.
        state.repeatingTasksList
            .filter { task ->
                val hasNote = state.notesState.notes.hasNoteForDate(task.idText, date)

                // Only repeats with a time of day belong here; the others are
                // listed by getRepeatingRules.
                task.secondsOfDay != null &&
                TimelineFilters.isOldRepeatingTask(task, date, today, hasNote)
            }
            .forEach { task ->
                val start = task.secondsOfDay!!
                // A start of 23:00 with 5400 s reaches 1470 minutes, so the block ends at 23:59:59
                // and continuesToNextDay is true. This method builds no midnight segment on the
                // next date for repeating rules.
                val clamped = computeEnd(start, task.durationSeconds)
                val end = clamped.end
                val continuesToNextDay = clamped.continuesToNextDay
                val project = task.boardList?.let { state.boardList[it] }
                result.add(
                    ScheduleBlock.RepeatingTaskBlock(
                        id = "repeating_${task.idText}",
                        title = task.title,
                        startTime = start,
                        endTime = end,
                        priority = task.priorityValue,
                        tags = task.tags.toList(),
                        isFinished = false,
                        repeatingTask = task,
                        verticalIndicatorColor = project?.let { IdParsing.parseColor(it) },
                        projectName = project?.title,
                        trueStartTime = start,
                        continuesToNextDay = continuesToNextDay
                    )
                )
            }

        return result.sortedWith(ItemComparator())
    }

    /**
     * Tasks with a specific due time on this date, plus the part of
     * yesterday's timed tasks that runs past midnight.
     * A block's end is clamped to the end of the day (23:59:59).
     */
    private fun collectTaskItems(state: TimelineState, date: LocalDate): List<ScheduleBlock.TaskBlock> {
        val config = state.configState
        val result = mutableListOf<ScheduleBlock.TaskBlock>()

        // Pass 1: tasks with a time that start on this date
        val todayTasks = state.notesState.notes
            .filter { task ->
                getDueDate(task, true) == date &&
                getDueTime(task) != null &&
                TimelineFilters.isNoteOnDate(task, config, date)
            }

        // A task due at 23:00 with 5400 s gives 1380 + 90 = 1470 minutes, is clamped, and
        // continues. A task due at 23:30 with the default 30 minutes reaches exactly 1440, so it
        // is clamped but does not continue.
        todayTasks.forEach { task ->
            val dueTime = getDueTime(task)!!
            val duration = durationHoursOrDefault(task.durationSeconds)
            val endMinutes = dueTime.toSecondOfDay() / 60 + duration
            val isClamped = endMinutes > 1440
            // The >= test also clamps an end of exactly midnight, because plusMinutes would wrap
            // it to 00:00, which is before the start.
            val safeEnd = if (endMinutes >= 1440) LocalTime.of(23, 59, 59) else dueTime.plusMinutes(duration)
            // isPendingTask is true for task-type notes whose status is not pending. Any other
            // note type is never finished.
            result.add(
                ScheduleBlock.TaskBlock(
                    id = task.noteId,
                    title = getTaskTitle(task),
                    startTime = dueTime,
                    endTime = safeEnd,
                    priority = task.priorityLevel,
                    tags = task.tags.toList(),
                    checklistProgress = resolveGoalSummary(state, task),
                    isFinished = isPendingTask(task),
                    note = task,
                    verticalIndicatorColor = getTagColor(state, task),
                    projectName = getTagName(state, task),
                    trueStartTime = dueTime,
                    isContinuationSegment = false,
                    continuesToNextDay = isClamped
                )
            )
        }

        // Pass 2: yesterday's tasks whose duration overflows into this date (cross-day spill)
        val yesterday = date.minusDays(1)
        // Yesterday's tasks must pass the filter for yesterday itself before they can spill into
        // this date.
        val yesterdayTasks = state.notesState.notes
            .filter { task ->
                getDueDate(task, true) == yesterday &&
                getDueTime(task) != null &&
                TimelineFilters.isNoteOnDate(task, config, yesterday)
            }

        yesterdayTasks.forEach { task ->
            val dueTime = getDueTime(task)!!
            val duration = durationHoursOrDefault(task.durationSeconds)
            val endMinutes = dueTime.toSecondOfDay() / 60 + duration
            // An end of exactly midnight gives 0 here and so no segment, which matches the first
            // pass, where such a task does not continue.
            val spillMinutes = endMinutes - 1440
            if (spillMinutes > 0) {
                // The cap of 1439 keeps the segment ending by 23:59 even when the duration is
                // longer than a day. A task at 23:00 with 90 minutes spills 30, giving 00:00–00:30
                // with trueStartTime 23:00.
                val safeDuration = minOf(spillMinutes, 1439L)
                result.add(
                    ScheduleBlock.TaskBlock(
                        id = task.noteId,
                        title = getTaskTitle(task),
                        startTime = LocalTime.MIDNIGHT,
                        endTime = LocalTime.MIDNIGHT.plusMinutes(safeDuration),
                        priority = task.priorityLevel,
                        tags = task.tags.toList(),
                        checklistProgress = resolveGoalSummary(state, task),
                        isFinished = isPendingTask(task),
                        note = task,
                        verticalIndicatorColor = getTagColor(state, task),
                        projectName = getTagName(state, task),
                        trueStartTime = dueTime,
                        isContinuationSegment = true,
                        continuesToNextDay = false
                    )
                )
            }
        }

        return result
    }

    /**
     * Null when the note has no checklist or its id has no entry in notesState.checklists.
     */
    private fun resolveGoalSummary(state: TimelineState, task: Note2): AddTaskViewHolder? {
        val clId = task.checklist?.checklistId ?: return null
        return state.notesState.checklists[clId]?.toProgress()
    }

    private fun isPendingTask(task: Note2): Boolean =
        task.type == ItemType.TASK && !isPending(task.taskStatus)

    private fun getTagName(state: TimelineState, task: Note2): String? =
        task.list?.listIdentifier?.let { state.boardList[it]?.title }

    /**
     * Null when the note has no list or its list id matches no board.
     */
    private fun getTagColor(state: TimelineState, task: Note2): Int? {
        val boardId = task.list?.listIdentifier ?: return null
        val project = state.boardList[boardId] ?: return null
        return IdParsing.parseColor(project)
    }

    /**
     * Unlike agenda titles, this has no placeholder, so a note with an empty title and body gets
     * an empty title.
     */
    private fun getTaskTitle(task: Note2): String =
        task.title.ifEmpty { task.body }.ifEmpty { "" }

    private class ItemComparator : Comparator<ScheduleBlock> {
        override fun compare(a: ScheduleBlock, b: ScheduleBlock): Int {
            return compareValues(a.startTime, b.startTime)
        }
    }

}
