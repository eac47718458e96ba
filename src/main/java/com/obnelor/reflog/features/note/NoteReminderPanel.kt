/*
 * Binds a note's due date, due time, warning row and conflict suggestion to the reminder views,
 * and turns taps into NoteAction posts on the view model. States arrive through onStateChanged,
 * which passes only initialized ones to bindState, while one-off events arrive through
 * processEvents and open pickers or a tooltip. Picker and tooltip callbacks post UpdateDate,
 * UpdateTime or UpdateDateTime actions tagged with a source string. The panel never changes
 * NoteState itself and redraws only when the next state is emitted.
 */
package com.obnelor.reflog.features.note

import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import app.events.TransientEvent
import com.obnelor.reflog.features.note.shared.PurchaseDialog
import com.obnelor.reflog.features.settings.task.BookmarkState
import com.obnelor.reflog.features.timeline.formatDate
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.widgets.WarnStateTextView
import com.obnelor.reflog.widgets.toolTip
import dates.toNextTime
import app.pickers.DatePickerHelper
import app.pickers.TimePickerHelper
import notes.NoteType as ItemType
import tasks.isPending
import ui.findTypedView
import ui.pulse
import app.ui.setVisible
import xk.f_2
import xk.h_2

class NoteReminderPanel(private val viewModel: BaseViewModel, private val fragment: BaseRouteFragment, root: View) {

    private val container: View = root.findTypedView(R.id.note_reminder_container)
    private val warnText: WarnStateTextView = container.findViewById(R.id.text_warn)
    private val rescheduleRow: View = container.findViewById(R.id.reschedule_row)
    private val rescheduleText: TextView = container.findViewById(R.id.text_reschedule)
    private val timeRow: View = container.findViewById(R.id.time_row)
    private val repeatRow: View = container.findTypedView(R.id.repeat_row)
    private val warnRow: View = root.findViewById(R.id.warn_row)
    private val shareRow: View = container.findViewById(R.id.note_share_row)

    /**
     * Used only by bindState to render the due date as relative text in warnText.
     */
    private val formatter = LocalizedDateFormats.create()

    init {
        repeatRow.setOnClickListener(this::onRemoveClick)
        timeRow.setOnClickListener(this::onManualClick)
        rescheduleRow.setOnClickListener(this::onRepeatRowClick)
        warnText.setOnClickListener(this::onWarnTextClick)
        warnRow.setOnClickListener(this::onWarnRowClick)
        rescheduleRow.setOnLongClickListener(this::onRescheduleLongClick)

        // Reads viewLifecycleOwner, so the panel must be built after the fragment's view exists,
        // and the event subscription is handed to the fragment to track.
        viewModel.observe(fragment.viewLifecycleOwner, this::onStateChanged)
        fragment.trackSubscription(viewModel.subscribe(this::processEvents))
    }

    /**
     * Declared after init, so this false initializer runs after the observers are registered; the
     * flag lets warnText pulse at most once per panel instance.
     */
    private var hasShownWarning = false

    private fun onTooltipClick(state: NoteState, view: View) {
        showTimeTooltip(state.conflictSuggestion, shareRow)
    }

    private fun onClearScheduleClick(view: View) {
        showDatePicker(null)
    }

    /**
     * With no date, the full date dialog opens; with a date but no time, only the time picker
     * opens, seeded with showTimePicker's default.
     */
    private fun onRescheduleRowClick(date: f_2?, view: View) {
        if (date == null) {
            showDatePicker(null)
        } else {
            showTimePicker(null)
        }
    }

    private fun onRescheduleTimeClick(time: h_2, view: View) {
        showTimePicker(time)
    }

    private fun showDatePicker(date: f_2?) {
        // A null date goes through PurchaseDialog, whose callback supplies both date and time; a
        // known date opens the plain picker, and only the selected value is posted.
        if (date == null) {
            PurchaseDialog.show(fragment) { d, t ->
                onDatePicked(d, t)
            }
        } else {
            DatePickerHelper.showDate(fragment, date, withTime = true) { selected ->
                onDateSelected(selected)
            }
        }
    }

    private fun onDatePicked(date: f_2?, time: h_2?) {
        viewModel.postAction(NoteAction.UpdateDateTime(date, time, "reschedule_component"))
    }

    private fun onDateSelected(date: f_2) {
        viewModel.postAction(NoteAction.UpdateDate(date))
    }

    private fun showTimePicker(time: h_2?) {
        // When no time is passed, the picker starts from h_2.B() adjusted by toNextTime.
        val t = time ?: h_2.B().toNextTime()
        TimePickerHelper.showTime(fragment, t, this::onTimePicked)
    }

    private fun onTimePicked(hourOfDay: Int, minute: Int) {
        viewModel.postAction(NoteAction.UpdateTime(h_2.D(hourOfDay, minute), "manual"))
    }

    private fun showTimeTooltip(time: h_2, anchor: View) {
        val tooltip = fragment.requireContext().toolTip {
            r2(com.obnelor.reflog.R.layout.layout_tooltip)
            k1(ih.a_2.TOP)
        }

        // Shows the formatted suggestion; tapping the button posts it as a suggestion-sourced
        // UpdateTime and then calls N(30) on the tooltip.
        tooltip.Y().findViewById<TextView>(R.id.text_tooltip).text = formatDate(time)
        tooltip.Y().findViewById<View>(R.id.btn_tooltip).setOnClickListener {
            viewModel.postAction(NoteAction.UpdateTime(time, "suggestion"))

            tooltip.N(30)
        }

        tooltip.t1(anchor)
    }

    private fun onRemoveClick(view: View) {
        viewModel.postAction(NoteAction.UpdateDateTime(null, null, "remove"))
    }

    private fun onManualClick(view: View) {
        viewModel.postAction(NoteAction.UpdateTime(null, "manual"))
    }

    private fun onRepeatRowClick(view: View) {
        viewModel.postAction(NoteAction.Resume)
    }

    private fun onWarnTextClick(view: View) {
        viewModel.postAction(NoteAction.Pause)
    }

    private fun onWarnRowClick(view: View) {
        viewModel.postAction(NoteAction.Pause)
    }

    private fun onRescheduleLongClick(view: View): Boolean {
        // Returns true even when router is null, so the long click is always consumed and never
        // also fires the click listener.
        fragment.router?.dispatch(BookmarkState(R.id.reminder_bookmark_title))
        return true
    }

    private fun onStateChanged(state: NoteState?) {
        // Null or uninitialized states leave the views as they were last bound.
        if (state != null && state.isInitialized) {
            bindState(state)
        }
    }

    private fun processEvents(e: TransientEvent) {
        // Any other TransientEvent is ignored.
        when (e) {
            is NoteEvent.ShowTimePicker -> showTimePicker(e.time)
            is NoteEvent.ShowDatePicker -> showDatePicker(e.date)
            is NoteSuggestion.ShowTimeSuggestion -> showTimeTooltip(e.time, rescheduleText)
        }
    }

    private fun bindState(state: NoteState) {
        val date = state.dueTimestamp?.date
        val time = state.dueTimestamp?.time

        repeatRow.setVisible(date != null)
        // The warning logic below is skipped by the early return, so the row must be hidden here
        // when there is no date.
        if (date == null) {
            warnRow.setVisible(false)
        }

        if (date == null) {
            // The whole container opens the date dialog only while no date is set; once a date
            // exists, the listener is cleared.
            container.setOnClickListener(this::onClearScheduleClick)
            warnText.setText(R.string.no_reminder_text)
            warnText.setWarn(false)
        } else {
            container.setOnClickListener(null)
            warnText.setText(formatter.formatRelativeDate(warnText.context, date))
        }

        timeRow.setVisible(time != null)
        if (time == null) {
            rescheduleText.setText(R.string.no_time_text)
            // Replaces the Resume listener set in init, so from the first bound state onward a tap
            // opens a picker instead.
            rescheduleRow.setOnClickListener { onRescheduleRowClick(date, it) }
        } else {
            rescheduleText.text = formatDate(time)
            rescheduleRow.setOnClickListener { onRescheduleTimeClick(time, it) }
        }

        // Returns before the warn-style and share-row updates, so with no date shareRow keeps
        // whatever visibility the last dated state gave it.
        if (date == null) {
            return
        }

        val today = f_2.R()

        // Only while creating an entry for a day other than today
        if (date != today && state.mode == NoteEditMode.CREATE) {
            // Parsed as (date < today && TASK) || LOG: a LOG created for yesterday or tomorrow
            // shows the row, while a TASK shows it only for a past date.
            val show = date < today && state.type == ItemType.TASK || state.type == ItemType.LOG
            warnRow.setVisible(show)
            if (show && !hasShownWarning) {
                warnText.pulse(1200)
                hasShownWarning = true
            }
        }

        // Runs after the block above, so a TASK's row ends up hidden even when show was true,
        // though the pulse has already run.
        if (date == today || state.type == ItemType.TASK) {
            warnRow.setVisible(false)
        }

        // The warn style applies only to a pending task dated before today, such as one due
        // yesterday; a LOG entry, or a task that is no longer pending, stays plain.
        warnText.setWarn(state.type == ItemType.TASK
                && state.taskStatus.isPending() && date < today)

        if (state.conflictSuggestion != null) {
            shareRow.setVisible(true)
            // The lambda captures this state, and onTooltipClick anchors its conflictSuggestion on
            // shareRow, ignoring the view it receives.
            shareRow.setOnClickListener { onTooltipClick(state, it) }
        } else {
            shareRow.setVisible(false)
        }
    }
}
