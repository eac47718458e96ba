/*
 * Builds the date and time picker sheet for notes. The companion show() creates a bottom sheet,
 * wraps its container in a DateSelectionView, binds the starting values and shows the sheet.
 * Quick-option taps, the custom date picker and the time picker each update the shared fields
 * selection, selectedDate, selectedTime and customDate, then call render, which redraws every
 * option and the summary from those fields. The caller's callback fires on Done, or on cancel once
 * an option was chosen. bind must run before the Done, clear-time and time rows respond, because
 * it attaches their listeners.
 */
package com.obnelor.reflog.features.note.shared

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.formatDate as formatTime
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.resizeDrawables as tintCompoundDrawables
import pickers.DatePickers
import pickers.TimePickers
import time.util.DateUtils
import v5.DimensionUtils
import ui.findRequiredView
import app.ui.setVisible
import java.time.LocalDate
import java.time.LocalTime

/**
 * Holds the picking state for one sheet. onClear, when non-null, backs the close button, and
 * onSelected receives the final date and time, either of which may be null.
 */
class DateSelectionView(
        private val fragment: Fragment,
        private val itemView: View,
        private val onClear: (() -> Unit)?,
        private val onSelected: (LocalDate?, LocalTime?) -> Unit
) {
    /**
     * Stays null until the user taps an option or picks a custom day, because bind never sets it.
     * The cancel listener in show() relies on this to tell whether anything was chosen.
     */
    private var selection: DateSelection? = null
    private var selectedDate: LocalDate? = null
    private var selectedTime: LocalTime? = null
    /**
     * Kept apart from selectedDate so the custom option keeps showing the last picked day and the
     * picker reopens on it.
     */
    private var customDate: LocalDate? = null
    /**
     * When false, render hides the time row so no time can be chosen.
     */
    private var enabled: Boolean = true

    private val context = fragment.requireContext()
    /**
     * Each option forwards its tap to the private onSelected(DateSelection) overload, not to the
     * constructor callback of the same name.
     */
    private val todayOption = DateOptionView(itemView.findRequiredView(R.id.today_option), DateSelection.TODAY, { onSelected(it) })
    private val tomorrowOption = DateOptionView(itemView.findRequiredView(R.id.tomorrow_option), DateSelection.TOMORROW, { onSelected(it) })
    private val nextWeekOption = DateOptionView(itemView.findRequiredView(R.id.next_week_option), DateSelection.NEXT_WEEK, { onSelected(it) })
    private val customOption = DateOptionView(itemView.findRequiredView(R.id.custom_date_option), DateSelection.CUSTOM, { onSelected(it) })
    private val noDateOption = DateOptionView(itemView.findRequiredView(R.id.no_date_option), DateSelection.NO_DATE, { onSelected(it) })

    private val timeRow = itemView.findRequiredView<View>(R.id.time_container)
    private val timeText = itemView.findRequiredView<TextView>(R.id.time_text)
    private val clearTimeButton = itemView.findRequiredView<View>(R.id.clear_time_button)

    private val dateText = itemView.findRequiredView<TextView>(R.id.selected_date_text)
    private val doneButton = itemView.findRequiredView<View>(R.id.done_button)

    /**
     * Captured once at construction and used for the option labels, while computeDate reads the
     * clock again on each tap.
     */
    private val today = LocalDate.now()
    private val tomorrow = today.plusDays(1)
    private val dateFormatter = DateFormatter.getInstance()

    init {
        tintCompoundDrawables(timeText, DimensionUtils.dpToPx(context, 20))

        // The close button may be absent from the layout. When present, it is shown only if an
        // onClear handler exists.
        itemView.findViewById<View>(R.id.close_button)?.apply {
            setVisible(onClear != null)
            setOnClickListener(::onCancelClicked)
        }
    }

    private fun onCancelClicked(v: View) {
        onClear?.invoke()
    }

    /**
     * Produces the label text for an option. Null gives an empty string, today or tomorrow get the
     * short weekday form, and any other day gets weekday, month and day. A null result from the
     * formatter also becomes empty. For example, if today is the 10th, the 11th gets the short
     * form and the 14th the longer one.
     */
    private fun formatDate(date: LocalDate?): String {
        return when {
            date === null -> ""
            date == today || date == tomorrow -> dateFormatter.formatShortWeekday(date)
            else -> dateFormatter.formatWeekdayMonthDay(date)
        } ?: ""
    }

    /**
     * Maps the current selection to a date. NO_DATE, CUSTOM with no picked day, and no selection
     * at all each yield null. NEXT_WEEK adds seven days to what DateUtils.startOfWeek returns for
     * the user's week start.
     */
    private fun computeDate(): LocalDate? {
        return when(selection) {
            DateSelection.TODAY -> LocalDate.now()
            DateSelection.TOMORROW -> LocalDate.now().plusDays(1)
            DateSelection.NEXT_WEEK -> DateUtils.startOfWeek(LocalDate.now(), itemView.context.getWeekStart()).plusDays(7)
            DateSelection.NO_DATE -> null
            DateSelection.CUSTOM -> customDate
            else -> null
        }
    }

    /**
     * CUSTOM only opens the picker, seeded from the last custom day, then the selected date, then
     * today. The selection changes only once a day is picked, so dismissing the picker leaves the
     * state untouched.
     */
    private fun onSelected(option: DateSelection) {
        if (option == DateSelection.CUSTOM) {
            DatePickers.showDatePicker(fragment,
                    customDate ?: selectedDate ?: LocalDate.now()) { onCustomDateSelected(it) }
            return
        }

        selection = option
        selectedDate = computeDate()
        render()
    }

    private fun onCustomDateSelected(date: LocalDate) {
        selection = DateSelection.CUSTOM
        customDate = date
        selectedDate = date
        render()
    }

    /**
     * Reports the current pair. show() wraps this callback so the sheet is dismissed afterwards.
     */
    private fun onDoneClick(v: View) {
        onSelected.invoke(selectedDate, selectedTime)
    }

    private fun onClearTimeClick(v: View) {
        selectedTime = null
        render()
    }

    /**
     * The picker starts at the chosen time, or if there is none, at the current time passed
     * through DateUtils.roundToHour.
     */
    private fun onTimeClick(v: View) {
        TimePickers.showTimePicker(fragment,
                selectedTime ?: DateUtils.roundToHour(LocalTime.now()),
                this::onTimeSet)
    }

    /**
     * LocalTime.of throws for an hour outside 0–23 or a minute outside 0–59, so the picker must
     * deliver values in those ranges.
     */
    private fun onTimeSet(hour: Int, minute: Int) {
        val time = LocalTime.of(hour, minute)
        selectedTime = time
        render()
    }

    /**
     * Sets the starting values and redraws without touching the selection, so no option is marked
     * until one is tapped. Calling it again simply replaces the same listeners.
     */
    fun bind(date: LocalDate?, time: LocalTime?, enabled: Boolean) {
        this.enabled = enabled
        selectedTime = time
        selectedDate = date

        render()

        doneButton.setOnClickListener(::onDoneClick)
        clearTimeButton.setOnClickListener(::onClearTimeClick)
        timeRow.setOnClickListener(::onTimeClick)
    }

    /**
     * Rebuilds all visible state from the fields, which is why every handler calls it after
     * changing them.
     */
    private fun render() {
        val week = DateUtils.startOfWeek(today, context.getWeekStart()).plusDays(7)

        val date = selectedDate
        if (date != null) {
            val datetext = dateFormatter.formatWeekdayMonthDay(date)
            val timeText = selectedTime?.let { formatTime(it) } ?: ""
            // With a time, the summary joins the date and time with a dash. Without one, it shows
            // the date alone.
            dateText.text = if (timeText.isNotEmpty()) {
                "$datetext – $timeText"
            } else {
                datetext
            }
        } else {
            dateText.setText(R.string.no_date_selected)
        }

        // Every option receives the current selection so it can mark itself. The no-date option
        // gets no label.
        todayOption.bind(formatDate(today), selection)
        tomorrowOption.bind(formatDate(tomorrow), selection)
        nextWeekOption.bind(formatDate(week), selection)
        customOption.bind(formatDate(customDate), selection)
        noDateOption.bind("", selection)

        // The time row is hidden for NO_DATE or when disabled, and the time text falls back to a
        // placeholder string when no time is set.
        timeRow.setVisible(selection != DateSelection.NO_DATE && enabled)
        clearTimeButton.setVisible(selectedTime != null)
        timeText.text = selectedTime?.let { formatTime(it) } ?: context.getString(R.string.no_time_selected)
    }

    companion object {
        /**
         * showClearOption only controls the no-date option's visibility. The close button is
         * always wired here, because the onClear passed in is non-null and simply dismisses the
         * sheet.
         */
        fun show(
                fragment: Fragment,
                date: LocalDate? = null,
                time: LocalTime? = null,
                enabled: Boolean = true,
                showClearOption: Boolean = true,
                onSelected: (LocalDate?, LocalTime?) -> Unit
        ) {
            val context = fragment.requireContext()
            val sheet = BottomSheetDialogs.createSheetDefault(context, R.layout.date_selection_sheet)
            sheet.findViewById<View>(R.id.date_selection_container)?.let {
                val selection = DateSelectionView(fragment, it, { sheet.dismiss() }, onSelected = { date, time ->
                    onSelected(date, time)
                    sheet.dismiss()
                })
                selection.bind(date, time, enabled)
                // Without the clear option, the "no date" choice is hidden.
                it.findViewById<View>(R.id.no_date_option).setVisible(showClearOption)

                // Dismissing the sheet still reports a quick option if one was picked.
                sheet.setOnCancelListener {
                    // A cancel before any choice reports nothing. Otherwise the date is recomputed
                    // from the selection, so a quick option reflects the day of cancelling rather
                    // than the stored selectedDate.
                    if (selection.selection == null) return@setOnCancelListener

                    onSelected(selection.computeDate(), selection.selectedTime)
                }
            }
            sheet.show()
        }
    }
}
