/*
 * Shows a bottom sheet for editing one routine suggestion's title, weekdays, time and reminder,
 * and dispatches the edited copy once Done passes validation. show inflates the sheet, looks up
 * the four views and binds the item. The time and reminder pickers each build a new copy of
 * suggestion and call bindSuggestion again, so suggestion is the state every step reads and
 * replaces. Title and days are filled only on the first bind after show, so rebinding keeps what
 * the user typed.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import format.formatRelationDetail
import app.pickers.TimePickerHelper
import app.relative.RelativeRelation
import app.relative.RelativeReminder
import app.sheet2.OptionsBottomSheet
import app.ui.KeyboardUtils
import ui.asString
import ui.getTrimmedText
import app.ui.setVisible
import app.ui.shake
import app.ui.toEditable
import ui.uiText
import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.reminders.details.SelectDaysContainer
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import xk.h_2

class RoutineEditSheet(
        private val fragment: Fragment,
        private val dispatch: (Any) -> Unit
) {
    /**
     * requireContext throws if the fragment is not attached, so this class must be built while it
     * is.
     */
    private val context = fragment.requireContext()

    private lateinit var titleView: EditText
    private lateinit var daysContainer: SelectDaysContainer
    private lateinit var timeView: TextView
    private lateinit var reminderView: TextView


    /**
     * Reset by each show so the next bind fills title and days from the new item.
     */
    private var initialized = false
    private var suggestion: RoutineSuggestion = RoutineSuggestion(
            id = -1,
            display = "".uiText()
    )

    fun show(item: RoutineSuggestion) {
        suggestion = item
        initialized = false

        val sheet = SheetFactory.create(context, R.layout.routine_edit_sheet).apply {
            titleView = findViewById(R.id.title_view)!!
            daysContainer = findViewById(R.id.select_days_container)!!
            timeView = findViewById(R.id.time_view)!!
            reminderView = findViewById(R.id.remind_at_view)!!

            // The sheet closes only when trySave accepts the input; otherwise it stays open with
            // the offending field shaken.
            BottomSheetHelper.setClickListener(this, R.id.done_button) {
                if (trySave()) {
                    dismiss()
                }
            }
        }

        bindSuggestion(item)

        sheet.show()
    }

    private fun trySave(): Boolean {
        val title = titleView.getTrimmedText()
        if (title.isBlank()) {
            titleView.shake()
            return false
        }

        val days = daysContainer.selectedDays
        // Rejects the input unless at least one entry of selectedDays equals 1; an empty list also
        // fails.
        if (days.isEmpty() || days.none { it == 1 }) {
            daysContainer.shake()
            return false
        }

        // Only title and days come from the views here; time and reminder are already in
        // suggestion from the picker callbacks.
        suggestion = suggestion.copy(
                display = title.uiText(),
                taskTitle = title.uiText(),
                days = days
        )

        dispatch.invoke(RoutineViewModel.UpdateSelected(suggestion))
        // Dispatched after UpdateSelected, so the edited suggestion is sent before the scheduled
        // flag is cleared.
        dispatch.invoke(OnboardingAction.SetScheduled(false))

        return true
    }

    private fun bindSuggestion(item: RoutineSuggestion) {
        suggestion = item
        // Later rebinds from the pickers skip this block, so they do not overwrite the user's
        // title edits or day choices.
        if (!initialized) {
            titleView.text = item.taskTitle.asString(context).toEditable()
            titleView.setSelection(titleView.text.toString().length)
            initialized = true

            withDelay(100) {
                KeyboardUtils.hideKeyboard(titleView)
            }

            daysContainer.setSelectedDays(item.days)
        }

        bindTime(suggestion.time)
        bindReminder(suggestion.time, suggestion.reminder)
    }

    private fun bindReminder(time: h_2?, reminder: RelativeReminder?) {
        // The reminder row is hidden while no time is set, because the reminder options are
        // offsets before that time.
        reminderView.setVisible(time != null)
        reminderView.text = reminder?.let {
            it.formatRelationDetail(reminderView.context)
        } ?: context.getString(StringRes.no_reminder)
        // The listener captures the reminder passed in; each rebind replaces it, so it always
        // opens with the latest value.
        reminderView.setOnClickListener {
            showReminderPicker(reminder)
        }
    }

    private fun bindTime(time: h_2?) {
        timeView.text = time?.let {
            LocalizedDateFormats.factory.current().formatTime(it)
        } ?: context.getString(StringRes.no_time)
        timeView.setOnClickListener {
            // Falls back to h_2.B() as the picker's start value when no time is set; the chosen
            // value rebinds a copy.
            TimePickerHelper.showTime(fragment, time ?: h_2.B()) { hour, minute ->
                bindSuggestion(suggestion.copy(time = h_2.D(hour, minute)))
            }
        }
    }

    private fun showReminderPicker(reminder: RelativeReminder?) {
        // Fixed choices of 0, 15, 30 and 60 minutes before; the current reminder is added so it
        // also appears as an option.
        val options = mutableSetOf(
                RelativeReminder(RelativeRelation.BEFORE, 0),
                RelativeReminder(RelativeRelation.BEFORE, 15),
                RelativeReminder(RelativeRelation.BEFORE, 30),
                RelativeReminder(RelativeRelation.BEFORE, 60)
        ).apply {
            reminder?.let {
                add(it)
            }
        }
        // Each option's id is its minute count, for example 30 for 30 minutes before, and the
        // options are sorted by minutes in ascending order.
        val list = options.sortedWith(ReminderDurationComparator())
                .map {
                    OptionsBottomSheet.Option(
                            it.minutes.toInt(),
                            it.formatRelationDetail(context)
                    )
                }
                .toMutableList()
                .apply {
                    // Id -1 is reserved for removal and is offered only when a reminder exists.
                    if (reminder != null) {
                        add(OptionsBottomSheet.Option(-1, context.getString(StringRes.remove_reminder)))
                    }
                }
        OptionsBottomSheet.buildBottomSheet(context, "",
                list,
                reminder?.minutes?.toInt(),
        ) {
            // Picking id 30 gives RelativeReminder(BEFORE, 30); picking -1 clears the reminder.
            if (it.id == -1) {
                setReminder(null)
            } else {
                setReminder(RelativeReminder(RelativeRelation.BEFORE, it.id.toLong()))
            }
        }
    }

    private fun setReminder(reminder: RelativeReminder?) {
        bindSuggestion(suggestion.copy(reminder = reminder))
    }

    /**
     * compareValues orders a null minutes value before any number.
     */
    class ReminderDurationComparator: Comparator<RelativeReminder> {
        override fun compare(suggestion: RelativeReminder?, duration: RelativeReminder?): Int {
            return compareValues(suggestion?.minutes, duration?.minutes)
        }
    }
}
