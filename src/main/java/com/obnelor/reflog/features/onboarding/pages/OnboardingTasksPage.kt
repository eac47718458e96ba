/*
 * Gathers onboarding task choices through handleAction and, on OnboardingEvent.Reset, saves the
 * resolved titles as task notes. The choices are toggled suggestion ids, resolved titles, custom
 * titles and an enabled flag. Each task gets a slot spread over the rest of today until 21:00, or
 * tomorrow from 9:00, rounded to a quarter hour, plus a reminder when a due timestamp exists. Only
 * resolvedTitles are saved, so UpdateTasks and Enable(true) must arrive before Reset; tasksCreated
 * limits creation to one run.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import app.alarm.Alarm
import analytics.Analytics
import analytics.AnalyticsEvents
import app.logging.Event as AnalyticsEvent
import app.journey.UserJourneyTracker
import app.notes.DraftListOps
import notes.NoteType as ItemType
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.note.reminders.ReminderMapper
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import due.DueTimestamp
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit

class OnboardingTasksPage : BaseViewModel2<OnboardingTodayTasksState>(OnboardingTodayTasksState()) {

    /**
     * Set when task creation starts, so later Reset actions do not create the tasks
     * again.
     */
    private var tasksCreated = false

    init {
        setState(state)
    }

    override fun handleAction(action: Action) {
        when (action) {
            is ToggleSuggestion -> {
                // Toggles membership, so an id already selected is removed and any other id is
                // added.
                val currentSelected = state.selectedIds
                val newSelected = if (currentSelected.contains(action.id)) {
                    currentSelected - action.id
                } else {
                    currentSelected + action.id
                }

                setState(state.copy(selectedIds = newSelected))
            }
            is UpdateTasks -> {
                setState(state.copy(resolvedTitles = action.titles))
            }
            is Enable -> {
                setState(state.copy(enabled = action.enable))
            }
            is AddCustomTask -> {
                setState(state.copy(customTasks = state.customTasks + action.title))
            }
            is RemoveCustomTask -> {
                setState(state.copy(customTasks = state.customTasks - action.title))
            }
            is OnboardingEvent.Reset -> {
                createPreselectedTasks()
            }
        }
    }

    /**
     * Returns one (date, time) slot per task: start 30 minutes from now and space slots evenly
     * until 21:00, at least 30 minutes apart; a slot whose offset reaches 21:00 or that rounds to
     * 21:00 or later moves to tomorrow at 9:00, 10:30 and so on. At 14:00 with three tasks, start
     * is 14:30, 390 minutes remain and spacing is 130, giving 14:30, 16:45 and 18:45. count must
     * be above zero.
     */
    private fun scheduleTaskSlots(count: Int): List<Pair<LocalDate, LocalTime>> {
        val now = LocalTime.now()
        val evening = LocalTime.of(21, 0)
        val earliest = LocalTime.of(8, 0)
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)
        val tomorrowFirstSlot = LocalTime.of(9, 0)

        val start = now.plusMinutes(30).let {
            // After 23:30 the added 30 minutes wrap past midnight to a time before now, which
            // counts as too late for today; a start before 8:00 becomes 8:00.
            if (it.isBefore(now)) evening else if (it.isBefore(earliest)) earliest else it
        }

        if (!start.isBefore(evening)) {
            // All tasks tomorrow starting 9:00
            return (0 until count).map { i ->
                val time = tomorrowFirstSlot.plusMinutes(i.toLong() * 90)
                tomorrow to roundToQuarterHour(time)
            }
        }

        val totalMinutes = ChronoUnit.MINUTES.between(start, evening)
        // The 30-minute floor can push later offsets past 21:00: at 20:00 with four tasks, offsets
        // 0, 30, 60 and 90 send the last two to tomorrow at 9:00 and 10:30.
        val spacing = maxOf(totalMinutes / count, 30)

        var tomorrowIndex = 0

        return (0 until count).map { i ->
            val time = start.plusMinutes(i.toLong() * spacing)
            val rounded = roundToQuarterHour(time)
            if (i.toLong() * spacing >= totalMinutes || !rounded.isBefore(evening)) {
                val tomorrowTime = tomorrowFirstSlot.plusMinutes(tomorrowIndex.toLong() * 90)
                tomorrowIndex++
                tomorrow to roundToQuarterHour(tomorrowTime)
            } else {
                today to rounded
            }
        }
    }

    /**
     * Rounds to the nearest quarter hour, so 10:07 gives 10:00 and 10:08 gives 10:15, and caps at
     * 23:45 so 23:53 cannot become hour 24.
     */
    private fun roundToQuarterHour(time: LocalTime): LocalTime {
        val totalMinutes = time.hour * 60 + time.minute
        val rounded = ((totalMinutes + 7) / 15) * 15
        val clamped = rounded.coerceAtMost(23 * 60 + 45)
        return LocalTime.of(clamped / 60, clamped % 60)
    }

    private fun createPreselectedTasks() {
        if (!state.enabled || tasksCreated) return
        val titles = state.resolvedTitles.filter { it.isNotBlank() }
        if (titles.isEmpty()) return

        val slots = scheduleTaskSlots(titles.size)

        // Set before the coroutine starts, so a Reset arriving while tasks are still saving
        // returns early instead of creating them twice.
        tasksCreated = true
        launch {
            val repo = NoteRepositoryImpl.getInstance()
            for ((i, title) in titles.withIndex()) {
                val (date, time) = slots[i]
                val timestamp = DueTimestamp.of(date, time)
                // With no due timestamp the task is saved undated and without a reminder.
                val reminder = if (timestamp != null) {
                    Alarm.parse("r15m")?.let {
                        ReminderMapper.buildTaskFromReminder(it, timestamp)
                    }
                } else null

                val label = DraftListOps.draftNoteForItemType(null, itemType = ItemType.TASK)
                val note = label.copy(
                    title = title,
                    timestamp = timestamp,
                    reminders = listOfNotNull(reminder)
                )
                repo.saveFullNote(note, emptySet(), emptySet())

                Analytics.log(AnalyticsEvents.createItem(
                    type = ItemType.TASK,
                    source = "onboarding",
                    numTags = 0,
                    forBoard = false,
                    fromBookmark = false,
                    reminder = reminder != null
                ))
                UserJourneyTracker.getInstance().setDisplaySettings(note)
            }

            // These loops read state when the coroutine reaches them, after all notes are saved.
            for (id in state.selectedIds) {
                Analytics.log(AnalyticsEvent("ob_task_created_preselected_$id"))
            }
            for (title in state.customTasks) {
                Analytics.log(AnalyticsEvent("ob_task_created_custom"))
            }
        }
    }

    data class ToggleSuggestion(val id: String): Action
    data class Enable(val enable: Boolean): Action
    data class UpdateTasks(val titles: List<String>): Action
    data class AddCustomTask(val title: String): Action
    data class RemoveCustomTask(val title: String): Action
}
