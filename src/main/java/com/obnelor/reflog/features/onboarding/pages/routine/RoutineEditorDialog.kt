/*
 * Edits one routine suggestion in a bottom sheet and reports the result to the onboarding flow.
 * show binds the sheet views and renders the item. The time and reminder pickers each make a
 * changed copy of the held item and re-render it through showItem, while the title and days stay
 * in their views until save. Saving validates the input, dispatches UpdateSelected with the edited
 * copy and asks for the next page. Only a successful save dismisses the sheet.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

import actions.Action
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.reminders.details.SelectDaysContainer
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.bindClick
import app.ui.toEditable as editable
import app.ui.toStringValue as resolve
import app.ui.setVisible
import app.ui.shake
import app.ui.showKeyboard
import app.ui.TextResources.fromText as text
import v5.textOf as textValue
import dialogs.OptionDialog as OptionPicker
import pickers.TimePickers
import app.relative.RelativeReminder
import app.relative.RelativeRelation as ReminderRelation
import app.format2.formatWithRelation as formatLabel
import java.time.LocalTime

class RoutineEditorDialog(private val fragment: Fragment, private val dispatch: (Action) -> Unit) {

    /**
     * Read at construction, so the fragment must already be attached then.
     */
    private val context: Context = fragment.requireContext()

    private lateinit var titleView: EditText
    private lateinit var daysContainer: SelectDaysContainer
    private lateinit var timeView: TextView
    private lateinit var reminderView: TextView

    /**
     * Limits filling the title and days to the first showItem of each show, so re-renders after time or
     * reminder changes keep what the user typed.
     */
    private var initialized = false
    private var item: RoutineSuggestion = RoutineSuggestion(-1, text(""))

    fun show(item: RoutineSuggestion) {
        this.item = item
        initialized = false
        val sheet = BottomSheetFactory.create(context, R.layout.repeating_instance_detail)

        titleView = sheet.findViewById<EditText>(R.id.input)!!
        daysContainer = sheet.findViewById<SelectDaysContainer>(R.id.days)!!
        timeView = sheet.findViewById<TextView>(R.id.time)!!
        reminderView = sheet.findViewById<TextView>(R.id.remind_me)!!

        // A failed validation leaves the sheet open with the bad field shaken.
        sheet.bindClick(R.id.save) {
            if (validate()) {
                sheet.dismiss()
            }
        }

        showItem(item)
        sheet.show()
    }

    private fun validate(): Boolean {
        val title = titleView.textValue()
        if (title.isBlank()) {
            titleView.shake()
            return false
        }

        val days = daysContainer.getSelectedDays()
        if (!days.contains(1)) {
            daysContainer.shake()
            return false
        }

        // Title and label both take the typed text, so the list row shows the new name. Time and
        // reminder come from the copies the pickers made.
        this.item = item.copy(taskTitle = text(title), display = text(title), days = days)
        dispatch(RoutineViewModel.UpdateSelected(item))
        dispatch(OnboardingAction.NextPage(false))
        return true
    }

    private fun showItem(item: RoutineSuggestion) {
        this.item = item

        if (!this.initialized) {
            titleView.text = item.taskTitle.resolve(context).editable()
            titleView.setSelection(titleView.text.toString().length)
            initialized = true
            withDelay(100) {
                titleView.showKeyboard()
            }

            daysContainer.setSelectedDays(item.days)
        }

        showTime(item.time)
        showReminder(item.time, item.reminder)
    }

    private fun showReminder(time: LocalTime?, reminder: RelativeReminder?) {
        // The reminder row is hidden when there is no time. A reminder whose formatLabel returns
        // null falls back to the no_reminder text.
        reminderView.setVisible(time != null)
        reminderView.text = if (reminder != null) {
            reminder.formatLabel(reminderView.context) ?: context.getString(R.string.no_reminder)
        } else {
            context.getString(R.string.no_reminder)
        }

        // Captures this render's reminder. Because showItem runs again after every change, the
        // picker opens with the current value.
        reminderView.setOnClickListener {
            showReminderOptions(reminder)
        }
    }

    private fun showTime(time: LocalTime?) {
        timeView.text = if (time != null) {
            DateFormatter.getInstance().formatTime(time)
        } else {
            context.getString(R.string.all_day)
        }

        timeView.setOnClickListener {
            onTimeClicked(time)
        }
    }

    private fun onTimeClicked(time: LocalTime?) {
        // With no time set, the picker opens at the current time.
        val initialTime = time ?: LocalTime.now()
        TimePickers.showTimePicker(fragment, initialTime) { hour, minute ->
            applyTime(hour, minute)
        }
    }

    private fun applyTime(hour: Int, minute: Int) {
        val newTime = LocalTime.of(hour, minute)
        // Only the dialog's copy changes. Nothing is dispatched until save.
        showItem(item.copy(time = newTime))
    }

    private fun showReminderOptions(reminder: RelativeReminder?) {

        val times = arrayOf(
            RelativeReminder(ReminderRelation.BEFORE, 0),
            RelativeReminder(ReminderRelation.BEFORE, 15),
            RelativeReminder(ReminderRelation.BEFORE, 30),
            RelativeReminder(ReminderRelation.BEFORE, 60)
        )

        // The current reminder joins the presets, so a custom value such as 45 minutes still
        // appears and sorts between 30 and 60.
        val reminders = times.toMutableSet()

        if (reminder != null) {
            reminders.add(reminder)
        }

        val items = reminders.sortedWith(ReminderOrderComparator()).map {
            // Option ids are the reminder minutes, so onReminderSelected can rebuild a BEFORE
            // reminder from the id alone.
            OptionPicker.OptionItem(it.minutes.toInt(), it.formatLabel(context))
        }.toMutableList()
        // -1 is kept for removing the reminder and is offered only when one is set.
        if (reminder != null) {
            items.add(
                OptionPicker.OptionItem(
                    -1,
                    context.getString(R.string.remove_reminder)
                )
            )
        }

        // Marks the option whose id equals the current minutes. The value is null when there is no
        // reminder.
        OptionPicker.show(
            context,
            title = "",
            items = items,
            selectedId = reminder?.minutes?.toInt(),
            onClick = ::onReminderSelected
        )
    }

    private fun onReminderSelected(option: OptionPicker.OptionItem) {
        if (option.id == -1) {
            updateReminder(null)
        } else {
            updateReminder(RelativeReminder(ReminderRelation.BEFORE, option.id.toLong()))
        }
    }

    private fun updateReminder(reminder: RelativeReminder?) {
        showItem(item.copy(reminder = reminder))
    }

    /**
     * Sorts by minutes only, ascending. The relation is not compared.
     */
    class ReminderOrderComparator: Comparator<RelativeReminder> {
        override fun compare(o1: RelativeReminder, o2: RelativeReminder): Int {
            return compareValues(o1.minutes, o2.minutes)
        }
    }
}
