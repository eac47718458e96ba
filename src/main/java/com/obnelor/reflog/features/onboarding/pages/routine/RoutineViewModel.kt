/*
 * Holds the onboarding routine state: the suggestion list, built by RoutinePages when the view
 * model is constructed, and the selected suggestion. UpdateSelected actions change the selection.
 * createRepeatingTask later turns that selection into a weekly repeating task and requests its
 * instances, at most once per view model.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

import actions.Action
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import com.obnelor.reflog.features.onboarding.pages.routine.OnboardingRoutineState as Progress
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRouter as RepeatingTaskRepositoryImpl
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.utils.replaceOrInsert
import app.relative.toPattern
import app.repeating.createDefault
import app.ui.toStringValue as resolve
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import app.repeat.NextDateFinder as RecurrenceCalculator
import app.repeat.RepetitionMetadata
import app.repeat.RepeatMode

class RoutineViewModel: BaseViewModel2<Progress>(Progress()) {

    /**
     * Set only after instances are requested, so any later createRepeatingTask call returns early.
     */
    private var created: Boolean = false

    val isCreated: Boolean
        get() {
            return created
        }

    init {
        val routines = RoutinePages.instance.buildRoutines()
        setState(state.copy(suggestions = routines))
    }

    suspend fun createRepeatingTask() {
        val selected = state.selected

        if (selected == null || created) {
            return
        }

        val days = selected.days
        // Goes on only when the selected days have exactly seven entries and include 1. Otherwise
        // no task is made and created stays false.
        if (days.size != 7 || !days.contains(1)) {
            return
        }

        val context = ReflogApp.getInstance()
        val rule =
            RepetitionMetadata.createDefault(context.getWeekStart()).copy(weekly = selected.days)
        val recurrence = RepeatMode.WEEKLY

        var startDate = LocalDate.now()
        // A time already past today moves the start to tomorrow. For example, 08:00 chosen at
        // 10:00 starts the search from the next day. A null time always starts from today.
        if (selected.time != null && selected.time.isBefore(LocalTime.now())) {
            startDate = startDate.plusDays(1)
        }

        val nextDate = RecurrenceCalculator.findNextForDate(rule, recurrence, startDate) ?: return
        // The series starts on the first matching day from startDate and ends one month later at
        // the current time of day. A relation is added only when a reminder is set.
        val spec = createDefault().copy(
            title = selected.taskTitle.resolve(context),
            repeatMode = recurrence,
            secondsOfDay = selected.time,
            metadata = rule,
            startDate = nextDate,
            endTimestamp = ZonedDateTime.of(nextDate, LocalTime.now(), ZoneId.systemDefault()).plusMonths(1),
            reminders = setOfNotNull(selected.reminder?.toPattern()),
            deleted = false,
        )

        RepeatingTaskRepositoryImpl().createTask(spec, setOf())
        created = true
    }

    override fun handleAction(action: Action) {
        when(action) {
            is UpdateSelected -> {
                val item = action.item
                if (item != null) {
                    // The item replaces the list entry with the same id, or is inserted when none
                    // matches, so the edit shows in the list. A null item only clears the
                    // selection and keeps the list.
                    setState(state.copy(selected = item, suggestions = state.suggestions.replaceOrInsert(item) { it.id == item.id }))
                } else {
                    setState(state.copy(selected = null))
                }
            }
            // On finishing the onboarding, the selected routine becomes its repeating task.
            is OnboardingEvent.Reset -> launch { createRepeatingTask() }
        }
    }


    data class UpdateSelected(val item: RoutineSuggestion?): Action
}
