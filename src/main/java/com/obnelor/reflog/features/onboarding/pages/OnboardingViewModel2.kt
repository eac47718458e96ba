/*
 * Keeps the onboarding task-suggestion state and turns its titles into real task notes. UI actions
 * go through onAction, and each one replaces the TodayTasksState through setState with a copy.
 * createTasks reads state.titles and spreads them over times from buildTaskSlots and
 * roundTo15Minutes. It then saves each one as a task with a relative reminder, and logs analytics.
 * shouldCreateTasks must pass first: the page is enabled, nothing has been created yet, and at
 * least one title is non-blank.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import analytics.AnalyticsEvents
import analytics.Analytics
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.note.reminders.ReminderFactory
import app.logging.Event as AnalyticsEvent
import flags.FeatureFlags
import com.obnelor.reflog.features.note.NoteFactory
import notes.NoteType
import reminder.relative.RelativeReminder
import schedule.DueDate
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit

class OnboardingViewModel2: BaseViewModel2<TodayTasksState>(TodayTasksState()) {

    data class Enable(val enable: Boolean) : Action
    data class ToggleSuggestion(val id: String) : Action
    data class AddCustomTask(val title: String) : Action
    data class RemoveCustomTask(val title: String) : Action
    data class UpdateTasks(val titles: List<String>) : Action

    init {
        setState(state)
    }

    /**
     * Set only after every title is saved and logged; shouldCreateTasks checks it, so a repeated
     * createTasks call saves nothing.
     */
    private var tasksCreated = false

    /**
     * Example: at 14:00, startFrom is 14:30, giving 390 minutes to 21:00. With 3 titles the step
     * is 130, so the slots are 14:30, 16:45 and 18:45 after rounding. count must be at least 1 on
     * the today path, or the division throws.
     */
    private fun buildTaskSlots(count: Int): List<Pair<LocalDate, LocalTime>> {
        val now = LocalTime.now()
        val eveningCutoff = LocalTime.of(21, 0)
        val dayStart = LocalTime.of(8, 0)
        val startFrom = if (now.plusMinutes(30).isBefore(dayStart)) dayStart else now.plusMinutes(30)

        // If the first slot would fall past the cutoff, schedule all tasks for tomorrow instead of today
        if (!now.isBefore(eveningCutoff) || !startFrom.isBefore(eveningCutoff)) {
            // Checking now as well as startFrom matters near midnight. At 23:45, startFrom wraps
            // to 00:15, which on its own would look earlier than the cutoff.
            val start = LocalTime.of(9, 0)
            val tomorrow = LocalDate.now().plusDays(1)
            return (0 until count).map { i ->
                tomorrow to roundTo15Minutes(start.plusMinutes(i * 90L))
            }
        }

        val lastSlot = LocalTime.of(21, 0)
        val slotSpan = ChronoUnit.MINUTES.between(startFrom, lastSlot)
        val minSlot = 30L
        // The 30-minute floor can push later titles past 21:00. For example, with startFrom 20:00
        // and 4 titles, 60/4 is 15, raised to 30. That gives 20:00 and 20:30, then tomorrow at
        // 9:00 and 10:30.
        val step = maxOf(slotSpan / count, minSlot)
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)
        val fallbackStart = LocalTime.of(9, 0)
        val slots = mutableListOf<Pair<LocalDate, LocalTime>>()
        var fallbackIndex = 0
        for (i in 0 until count) {
            val candidate = roundTo15Minutes(startFrom.plusMinutes(i * step))
            // Rounding can land a candidate exactly on 21:00, which isBefore rejects, so that slot
            // moves to tomorrow.
            if (i * step < slotSpan && candidate.isBefore(lastSlot)) {
                slots.add(today to candidate)
            } else {
                slots.add(tomorrow to roundTo15Minutes(fallbackStart.plusMinutes(fallbackIndex * 90L)))
                fallbackIndex++
            }
        }
        return slots
    }

    private fun roundTo15Minutes(time: LocalTime): LocalTime {
        val totalMinutes = time.hour * 60 + time.minute
        // Rounds to the nearest quarter hour, with halves going up: 14:37 becomes 14:30 and 14:38
        // becomes 14:45. The clamp at 23:45 stops 23:53 from reaching 24:00, which LocalTime.of
        // rejects.
        val rounded = ((totalMinutes + 7) / 15) * 15
        val maxMinutes = 23 * 60 + 45
        val clamped = rounded.coerceAtMost(maxMinutes)
        return LocalTime.of(clamped / 60, clamped % 60)
    }

    suspend fun createTasks() {
        if (!shouldCreateTasks()) return

        // Blank titles are dropped before the slots are sized, so titles[i] and slots[i] line up.
        val titles = state.titles.filter { !it.isBlank() }
        val slots = buildTaskSlots(titles.size)
        val repository = NoteRepositoryImpl.getInstance()
        for (i in titles.indices) {
            val title = titles[i]
            val (date, time) = slots[i]
            val dueDate = DueDate.create(date, time)
            // A reminder is attached only when DueDate.create returns a date and the relative key
            // resolves; otherwise the task is saved without one.
            val defaultReminder = if (dueDate != null) RelativeReminder.fromKey("r15m") else null
            val reminder = if (dueDate != null && defaultReminder != null) {
                ReminderFactory.create(defaultReminder, dueDate)
            } else null
            val note = NoteFactory.newNote(null, NoteType.TASK).copy(
                content = title,
                dueDate = dueDate,
                pinnedReminders = listOfNotNull(reminder)
            )
            repository.saveNoteWithTags(note, emptySet(), emptySet())
            Analytics.log(AnalyticsEvents.createItem(
                type = NoteType.TASK,
                source = "onboarding",
                numTags = 0,
                forBoard = false,
                fromBookmark = false,
                reminder = reminder != null
            ))
            FeatureFlags.instance.enqueue(note)
        }

        // selectedIds and customTasks only feed these analytics events; the saved notes come
        // solely from titles.
        for (id in state.selectedIds) {
            Analytics.log(AnalyticsEvent("ob_task_created_preselected_$id"))
        }
        for (task in state.customTasks) {
            Analytics.log(AnalyticsEvent("ob_task_created_custom"))
        }
        tasksCreated = true
    }

    fun getTasksCreated(): Boolean = tasksCreated

    fun shouldCreateTasks(): Boolean {
        if (!state.enabled) return false
        if (tasksCreated) return false
        return state.titles.any { !it.isBlank() }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is Enable -> setState(state.copy(enabled = action.enable))

            is ToggleSuggestion -> {
                // Toggling adds an id that is absent and removes one that is present, so two taps
                // on the same suggestion restore the earlier selection.
                val updated = if (action.id in state.selectedIds) {
                    state.selectedIds - action.id
                } else {
                    state.selectedIds + action.id
                }
                setState(state.copy(selectedIds = updated))
            }

            is AddCustomTask -> {
                setState(state.copy(customTasks = state.customTasks + action.title))
            }

            is RemoveCustomTask -> {
                setState(state.copy(customTasks = state.customTasks - action.title))
            }

            is UpdateTasks -> {
                setState(state.copy(titles = action.titles))
            }
        }
    }
}
