/*
 * Inflates one reminder row and renders a SingleReminderState into its date and time texts. Taps
 * on the row become actions passed to the dispatch callback it was given. bind stores the state,
 * hands the reminder to the two render functions through bindWithKey, and then applyState sets
 * clickability, listeners, alpha and background. The remove listener reads the stored state when
 * it is clicked, so it acts on whichever reminder was bound last. A pattern that parses as a spec
 * is shown as spec text, and the fixed time is shown only when the pattern is null or empty.
 */
package com.obnelor.reflog.features.note.reminders

import actions.Action
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import app.relative.RelativeReminder as ReminderSpec
import app.relative.SingleRelativeReminder
import com.obnelor.reflog.features.timeline.formatDate
import com.obnelor.reflog.utils.DateFormatter
import formatting.formatReminderSpec
import reminders.ui.SingleReminderState
import views.bindWithKey
import views.findRequired
import views.setShown
import app.ui.setVisible

class ReminderRow(
    private val context: Context,
    parent: ViewGroup,
    private val dispatch: (Action) -> Unit
) {
    private val dateFormatter: DateFormatter = DateFormatter.getInstance()
    val rootView: View
    val indicator: View
    private val dateText: TextView
    private val timeText: TextView
    private val removeButton: View

    /**
     * Stays null until the first bind, so a tap on remove before then dispatches nothing.
     */
    private var state: SingleReminderState? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.reminder_row, parent, false)
        indicator = rootView.findRequired(R.id.indicator)
        dateText = rootView.findRequired(R.id.date_text)
        timeText = rootView.findRequired(R.id.time_text)
        removeButton = rootView.findRequired(R.id.remove_button)

        // Hidden by default; TaskReminderComponent switches it on for the first row only.
        indicator.setShown(false)

        removeButton.setOnClickListener {
            state?.reminder?.let {
                dispatch(ReminderEvent.Removed(it))
            }
        }
    }

    /**
     * A null reminder leaves the previous text in place. An unparsable pattern falls back to the
     * relative date of absTimestamp's local date.
     */
    private fun renderReminderDate(v: TextView, reminder: SingleRelativeReminder?) {
        if (reminder == null) {
            return
        }

        val spec = ReminderSpec.parse(reminder.pattern)
        val text = if (spec == null) {
            dateFormatter.formatRelativeDate(v.context, reminder.absTimestamp.toLocalDate())
        } else {
            formatReminderSpec(spec, v.context)
        }

        v.text = text
    }

    /**
     * The time is shown only when the pattern is null or empty, so a row with a pattern shows no
     * time at all.
     */
    private fun renderReminderTime(v: TextView, reminder: SingleRelativeReminder?) {
        if (reminder == null) {
            return
        }

        // Relative reminders carry a spec and have no fixed time to show.
        val isVisible = reminder.pattern.isNullOrEmpty()
        if (isVisible) {
            v.text = formatDate(reminder.absTimestamp)
        }

        v.setVisible(isVisible)
    }

    /**
     * The state must be stored before anything else, because the remove listener set in init reads
     * it.
     */
    fun bind(state: SingleReminderState) {
        this.state = state

        timeText.bindWithKey("reminder_time", state.reminder, ::renderReminderTime)
        dateText.bindWithKey("reminder_date", state.reminder, ::renderReminderDate)

        applyState(state)
    }

    private fun applyState(state: SingleReminderState) {
        val reminder = state.reminder ?: return
        timeText.let {
            // Uses the same rule as renderReminderTime, so only a visible, editable time can be
            // tapped.
            it.isClickable = state.editable && reminder.pattern.isNullOrEmpty()
            // Passing null when the view is not clickable drops any earlier listener that captured
            // a previously bound reminder.
            it.setOnClickListener(if (it.isClickable) {
                View.OnClickListener {
                    dispatch(ReminderAction.ShowTimePicker(reminder.absTimestamp, reminder.tempId))
                }
            } else {
                null
            })
        }

        dateText.let {
            it.isClickable = state.editable
            it.setOnClickListener(if (state.editable) {
                View.OnClickListener {
                    // Without a parsable spec the tap opens a date picker at absTimestamp. With a
                    // spec it opens reminder options built from the state's baseTime and option.
                    if (ReminderSpec.parse(reminder.pattern) == null) {
                        dispatch(ReminderAction.ShowDatePicker(reminder.absTimestamp, reminder.tempId))
                    } else {
                        dispatch(ReminderAction.ShowReminderOptions(state.baseTime, reminder.tempId, reminder, state.option))
                    }
                }
            } else {
                null
            })
        }

        // Non-editable rows are dimmed to 0.55 alpha and get the disabled background on both
        // texts.
        val alpha = if (state.editable) {
            1.0f
        } else {
            0.55f
        }

        val bgRes = if (state.editable) {
            R.drawable.editable_reminder_background
        } else {
            R.drawable.disabled_reminder_background
        }

        listOf(timeText, dateText)
            .forEach {
                it.alpha = alpha
                it.setBackgroundResource(bgRes)
            }
    }
}
