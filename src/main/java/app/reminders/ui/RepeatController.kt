package app.reminders.ui

import android.view.View
import androidx.fragment.app.Fragment
import actions.Action
import app.calendar.YearDay
import app.repeat.RepeatMode
import app.ui.Debouncer
import com.obnelor.reflog.utils.exhaustive
import java.time.LocalDate
import java.time.ZonedDateTime

class RepeatController(
    fragment: Fragment,
    view: View,
    showDetail: Boolean,
    private val onAction: (RepeatAction) -> Unit
) {

    /**
     * Only week-day changes pass through this debouncer. Every other picker dispatches its action
     * at once.
     */
    private val debouncer = Debouncer(500)

    private val context = fragment.requireContext()
    private val settingsView = RepeatSettingsView(context, view, showDetail, {
        onAction.invoke(RepeatAction.UpdateRepeatMode(it))
    }, {
        onAction.invoke(RepeatAction.UpdateInterval(it))
    })

    // Week-day changes are debounced before they are dispatched.
    private val weekdayView = WeekdaySelector(context, view) { days ->
        debouncer.debounce {
            onAction.invoke(RepeatAction.SelectDaysOfWeek(days))
        }
    }

    private val monthDayView = MonthlyDaysPicker(context, view, showDetail) {
        onAction.invoke(RepeatAction.SelectDaysOfMonth(it))
    }

    private val yearDayView = YearlyDaysPicker(context, view, showDetail) {
        onAction.invoke(RepeatAction.SelectDaysOfYear(it))
    }

    private val timeView = StartDatePicker(fragment, view) {
        onAction.invoke(RepeatAction.UpdateStartTime(it))
    }

    private val dateTimeView = EndDatePicker(fragment, view) {
        onAction.invoke(RepeatAction.UpdateEndTime(it))
    }

    /**
     * This cancels a pending debounced week-day dispatch, if there is one.
     */
    fun flush() {
        debouncer.cancel()
    }

    /**
     * This reads the selector directly. It can include days whose debounced action has not been
     * dispatched yet.
     */
    fun getWeekDays(): List<Int> {
        return weekdayView.getSelectedDays()
    }

    fun showMode(mode: RepeatMode) {
        when (mode) {
            RepeatMode.WEEKLY -> weekdayView.reset()
            RepeatMode.MONTHLY -> monthDayView.collapsePickButton()
            RepeatMode.YEARLY -> yearDayView.collapsePickButton()
            RepeatMode.DAILY -> {

            }
            RepeatMode.INVALID -> {

            }
        }.exhaustive
    }

    fun bind(repetitionState: RepetitionState) {
        val mode = repetitionState.mode
        val metadata = repetitionState.metadata

        // The interval and mode labels are set before the texts are made visible.
        settingsView.setRepetition(mode, metadata.interval)
        settingsView.showTexts()

        // Each picker gets the mode along with its own slice of metadata.
        weekdayView.bind(mode, metadata.weekdays)
        monthDayView.bind(mode, metadata.monthDays)
        yearDayView.bind(mode, metadata.yearDays)

        dateTimeView.setEnd(repetitionState.endTime)
        timeView.setStartDate(repetitionState.resolvedStartTime)
    }

    /**
     * unmapper reads RepetitionState out of the container, and mapper writes the reduced state
     * back into it.
     */
    class RepeatStateReducer(
        private val unmapper: (Any?) -> RepetitionState,
        private val mapper: (Any?, RepetitionState) -> Any?
    ) {
        fun reduce(container: Any?, action: RepeatAction): Any? {
            var state = unmapper.invoke(container)

            state = when (action) {
                is RepeatAction.UpdateRepeatMode -> state.copy(mode = action.mode)
                is RepeatAction.UpdateStartTime -> state.copy(startTime = action.time, startTimeFrozen = true)
                is RepeatAction.UpdateEndTime -> state.copy(endTime = action.time)
                is RepeatAction.SelectDaysOfWeek -> {
                    state.copy(metadata = state.metadata.copy(weekdays = action.days))
                }
                is RepeatAction.SelectDaysOfYear -> {
                    state.copy(metadata = state.metadata.copy(yearDays = action.days))
                }
                is RepeatAction.SelectDaysOfMonth -> {
                    state.copy(metadata = state.metadata.copy(monthDays = action.days))
                }
                is RepeatAction.UpdateInterval -> {
                    // No range check is applied here. The picker offers only 1 to 60.
                    state.copy(metadata = state.metadata.copy(interval = action.interval))
                }
                is RepeatAction.UpdateState -> {
                    // The whole state is replaced by what resetStartTime returns for the given
                    // state.
                    resetStartTime(action.state)
                }
            }

            return mapper.invoke(container, state)
        }
    }

    sealed class RepeatAction: Action {

        data class UpdateRepeatMode(val mode: RepeatMode): RepeatAction()

        data class UpdateInterval(val interval: Int) : RepeatAction()
        /**
         * Week days are a List, while month and year days are Sets, so order and duplicates pass
         * through unchanged.
         */
        data class SelectDaysOfWeek(val days: List<Int>): RepeatAction()
        data class SelectDaysOfMonth(val days: Set<Int>): RepeatAction()
        data class SelectDaysOfYear(val days: Set<YearDay>): RepeatAction()

        data class UpdateStartTime(val time: LocalDate): RepeatAction()
        data class UpdateEndTime(val time: ZonedDateTime?): RepeatAction()

        data class UpdateState(val state: RepetitionState): RepeatAction()
    }
}
