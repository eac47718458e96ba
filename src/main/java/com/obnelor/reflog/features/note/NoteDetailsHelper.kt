/*
 * Connects the date and time row of a note editor to a view model holding NoteState. State updates
 * set texts, clear buttons, the overdue badge, the warning style and the suggestion button.
 * Clicks, picker results and tooltip confirmations go back to the view model as NoteAction values.
 * View model events open the date or time pickers or the suggestion tooltip. An optional Compose
 * view shows a calendar access picker once a time picker has opened for a task with a date.
 * Construction reads the fragment's viewLifecycleOwner, so the helper must be built after the
 * fragment's view exists.
 */
package com.obnelor.reflog.features.note

import com.obnelor.reflog.features.note.NoteEditMode as NoteMode
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.features.calendar.access.CalendarAccessPicker
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.note.shared.DateSelectionView
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.featureUnlockedRoute
import com.obnelor.reflog.features.settings.task.TaskSettingsRoute
import com.obnelor.reflog.features.timeline.formatDate as formatTime
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.WarnStateTextView
import com.obnelor.reflog.widgets.toolTip
import app.events.TransientEvent
import extensions.findView
import extensions.highlight
import extensions.setVisible
import java.time.LocalDate
import java.time.LocalTime
import notes.NoteType
import model.isPending
import pickers.DatePickers
import pickers.TimePickers
import premium.PurchaseFeature
import app.theme2.ReflogTheme
import timeutils.initialPickerTime

class NoteDetailsHelper(
    private val viewModel: BaseViewModel<NoteState>,
    private val fragment: BaseRouteFragment,
    root: View
) {
    private val dateRow = root.findView(R.id.entry_properties__date_row)
    private val dateText = dateRow.findViewById<WarnStateTextView>(R.id.entry_properties__date_text)
    private val timeRow = dateRow.findViewById<View>(R.id.entry_properties__time_row)
    private val timeText = dateRow.findViewById<TextView>(R.id.entry_properties__time_text)
    private val timeClearButton = dateRow.findViewById<View>(R.id.entry_properties__time_add)
    private val dateClearButton = dateRow.findView(R.id.entry_properties__date_clear)
    private val overdueBadge = root.findViewById<View>(R.id.entry_properties__overdue_badge)

    private val infoButton = dateRow.findViewById<View>(R.id.note_entry__info_suggestion)
    /**
     * Nullable, so a layout without this view skips the calendar picker.
     */
    private val composeRoot = root.findViewById<androidx.compose.ui.platform.ComposeView?>(R.id.note_entry__compose_root)

    /**
     * Lets the date highlight run at most once for each helper instance.
     */
    private var calendarHintShown = false
    private val dateFormatter = DateFormatter.defaultFormatter()
    /**
     * Holds the note's date only for tasks and null otherwise; renderCalendarPicker needs this and
     * pickerVisibleState before it draws anything.
     */
    private val selectedDateState = mutableStateOf<LocalDate?>(null)
    private val pickerVisibleState = mutableStateOf(false)

    init {
        dateClearButton.setOnClickListener {
            viewModel.dispatch(NoteAction.SetDateTime(null, null, "remove"))
        }

        timeClearButton.setOnClickListener {
            viewModel.dispatch(NoteAction.SetTime(null, "manual"))
        }

        // bindTaskState replaces this listener on every initialized state, so it only applies
        // before the first bind.
        timeRow.setOnClickListener {
            viewModel.dispatch(NoteAction.TimeClicked)
        }

        dateText.setOnClickListener {
            viewModel.dispatch(NoteAction.DateClicked)
        }

        overdueBadge.setOnClickListener {
            viewModel.dispatch(NoteAction.DateClicked)
        }

        // Returning true consumes the long press, so no click follows it.
        timeRow.setOnLongClickListener {
            fragment.getRouter()?.navigateTo(TaskSettingsRoute(R.id.settingsFragment))
            true
        }

        // Null or uninitialized states are skipped, so the views keep their layout defaults until
        // real data arrives.
        viewModel.observe(fragment.viewLifecycleOwner) { state ->
            if (state?.initialized == true) {
                bindTaskState(state)
            }
        }

        fragment.registerSubscription(viewModel.observeEvents {
            processEvents(it)
        })
        composeRoot?.setContent {
            ReflogTheme {
                renderCalendarPicker()
            }
        }
    }

    @Composable
    private fun renderCalendarPicker() {
        // Reading both state values here makes the picker recompose when either one changes; if
        // either check fails, nothing is drawn.
        val selectedDate = selectedDateState.value ?: return
        if (!pickerVisibleState.value) return
        CalendarAccessPicker(
            selectedDate = selectedDate,
            onSelect = {
                fragment.getRouter()?.navigateTo(CalendarSyncRoute("time_picker"))
            },
            onUnlock = { unlockCalendar() }
        )
    }

    private fun bindTaskState(state: NoteState) {
        val datetime = state.datetime

        val date = datetime?.date
        val time = datetime?.time
        val type = state.type

        selectedDateState.value = if (type == NoteType.TASK) date else null

        dateClearButton.setVisible(date != null)

        // With no date, tapping anywhere on the row opens the combined date and time selector.
        // With a date, the row listener is removed, so only the text and badge dispatch
        // DateClicked.
        if (date == null) {
            overdueBadge.setVisible(false)
            dateRow.setOnClickListener {
                showDatePicker(null)
            }
            dateText.setText(R.string.entry_settings__date_empty)
            dateText.setWarn(false)
        } else {
            dateRow.setOnClickListener(null)
            dateText.text = dateFormatter.formatDate(dateText.context, date)
        }

        timeClearButton.setVisible(time != null)

        // With no time, a tap opens the date selector if there is also no date, otherwise an empty
        // time picker.
        if (time == null) {
            timeText.setText(R.string.entry_settings__time_empty)
            timeRow.setOnClickListener {
                if (date == null) {
                    showDatePicker(null)
                } else {
                    showTimePicker(null)
                }
            }
        } else {
            timeText.text = formatTime(time)
            timeRow.setOnClickListener {
                showTimePicker(time)
            }
        }

        // Everything below needs a date.
        date ?: return
        val now = LocalDate.now()

        if (date != now) {
            if (state.mode === NoteMode.CREATE) {
                // In create mode, a task dated before today or a log on any day other than today
                // counts as overdue; the first such bind also highlights the date for 1200 ms.
                val hasOverdue = (date < now && type === NoteType.TASK) || type === NoteType.LOG
                overdueBadge.setVisible(hasOverdue)

                if (hasOverdue && !calendarHintShown) {
                    dateText.highlight(1200L)
                    calendarHintShown = true
                }
            }
        }

        // This hides the badge again for every task. For example, a task dated yesterday in create
        // mode is shown and then hidden here, though its date is still highlighted. Only logs
        // dated on another day keep the badge.
        if (date == now || type === NoteType.TASK) {
            overdueBadge.setVisible(false)
        }

        // For example, a pending task dated yesterday is shown in the warning style; a completed
        // task or a log with the same date is not.
        dateText.setWarn(type === NoteType.TASK && state.taskStatus.isPending() && date < now)

        val time2 = state.suggestedTime
        if (time2 != null) {
            infoButton.setVisible(true)
            infoButton.setOnClickListener {
                showTimeTooltip(time2, infoButton)
            }

        } else {
            infoButton.setVisible(false)
        }
    }

    /**
     * A null date opens the combined selector, which dispatches date and time together. Otherwise
     * the date picker opens on the given date and dispatches only the new date.
     */
    private fun showDatePicker(date: LocalDate?) {
        if (date == null) {
            DateSelectionView.show(fragment) { date, time ->
                viewModel.dispatch(NoteAction.SetDateTime(date, time, "reschedule_component"))
            }

        } else {
            DatePickers.show(
                fragment,
                date,
                selectTime = true,
                listener = { newDate ->
                    viewModel.dispatch(NoteAction.SetDate(newDate))
                }
            )
        }
    }

    private fun showTimePicker(time: LocalTime?) {
        // This also lets the Compose calendar picker appear, as long as selectedDateState holds a
        // task date.
        pickerVisibleState.value = true
        // With no time given, the picker starts at the value initialPickerTime derives from the
        // current time.
        TimePickers.show(fragment, time ?: initialPickerTime(LocalTime.now())) { hour, minute ->
            viewModel.dispatch(NoteAction.SetTime(LocalTime.of(hour, minute), "manual"))
        }
    }

    private fun showTimeTooltip(time: LocalTime, anchor: View) {
        val tooltip = toolTip(fragment.requireContext()) {
            this.r2(R.layout.note_entry__time_suggestion_tooltip)
            this.k1(ih.a_2.TOP)
        }

        tooltip.Y().findViewById<TextView>(R.id.note_entry__tooltip_text).text = formatTime(time)
        // Confirming dispatches the suggested time with the source "suggestion".
        tooltip.Y().findViewById<View>(R.id.note_entry__tooltip_confirm).setOnClickListener {
            viewModel.dispatch(NoteAction.SetTime(time, "suggestion"))
            tooltip.N(30L)
        }

        tooltip.t1(anchor)
    }

    private fun unlockCalendar() {
        val guard = FeatureGuardFactory.create(fragment.requireContext())
        // Only a settings change has an effect: it opens the feature-unlocked screen for calendar,
        // passing the flag on.
        guard.showUpgrade(
            fragment.view,
            PurchaseFeature.CALENDAR,
            analyticsSource = "time_picker_other_day",
            onSuccess = { },
            onSettingChange = { onCalendarSyncChanged(it) }
        )
    }

    private fun onCalendarSyncChanged(installed: Boolean) {
        fragment.getRouter()?.navigateTo(featureUnlockedRoute(PurchaseFeature.CALENDAR, installed))
    }

    /**
     * Other event types are ignored. A time suggestion from an event is anchored on the time text,
     * not on the info button.
     */
    private fun processEvents(event: TransientEvent) {
        when (event) {
            is NoteEvent.ShowTimePicker -> showTimePicker(event.time)
            is NoteEvent.ShowDatePicker -> showDatePicker(event.date)
            is NoteSuggestion.ShowTimeSuggestion -> showTimeTooltip(event.time, timeText)
        }
    }

}
