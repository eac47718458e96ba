/*
 * Shows a bottom sheet where the user picks a reminder either as a duration before an event or as
 * a time on the event's day, and hands the result back as a RelativeReminder. show binds the
 * sheet's views and wires the confirm button, and restoreSelection then seeds the pickers and the
 * mode from any earlier reminder. A small State records whether setup has finished and which mode
 * is active. Every mode change goes through setState, which calls refresh to switch picker
 * visibility and update the summary text.
 */
package reminder.picker

import android.content.Context
import android.view.View
import android.widget.TextView
import app.format2.formatRelationDetail
import app.relative.RelativeReminder
import app.relative.RelativeRelation
import app.ui.TextResources
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.OptionSelector
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.pickers.EasyTimePicker
import com.obnelor.reflog.widgets.pickers.RelativeTimePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import time.util.DateUtils
import java.time.LocalTime

class ReminderTimeDialog(
    private val context: Context,
    private val onSelected: (RelativeReminder) -> Unit
) {

    /**
     * These views are bound in show, so nothing may read them before show has run.
     */
    private lateinit var optionSelector: OptionSelector
    private lateinit var dayTimePicker: EasyTimePicker
    private lateinit var relativeTimePicker: RelativeTimePicker
    private lateinit var reminderView: TextView
    private val dayLabel: String = context.getString(StringRes.onTheDayLabel)

    /**
     * While initialized is false, refresh does nothing, so mode callbacks fired during
     * restoreSelection only record beforeMode, which the setState after the when then overwrites.
     */
    private data class State(
        val initialized: Boolean = false,
        val beforeMode: Boolean = true,
    )

    private var state = State()


    /**
     * When includeRelative is false, the mode selector is hidden and day mode is forced, even for
     * a stored BEFORE reminder.
     */
    fun show(relativeReminder: RelativeReminder?, includeRelative: Boolean) {
        val sheetView = SheetFactory.create(context, R.layout.reminderTimeSheet)
        optionSelector = sheetView.findViewById<OptionSelector>(R.id.optionSelector)!!
        dayTimePicker = sheetView.findViewById<EasyTimePicker>(R.id.dayTimePicker)!!
        relativeTimePicker = sheetView.findViewById<RelativeTimePicker>(R.id.relativeTimePicker)!!
        reminderView = sheetView.findViewById<TextView>(R.id.reminderView)!!

        BottomSheetHelper.setOnClick(sheetView, R.id.confirmButton) { v ->
            onConfirm(sheetView, v)
        }

        // This must run after the views are bound and before the sheet appears, so the first
        // visible frame already shows the restored mode.
        restoreSelection(relativeReminder, includeRelative)

        sheetView.show()
    }

    private fun restoreSelection(selection: RelativeReminder?, includeRelative: Boolean) {
        // These ids link each option to selectById, so the strings passed to setOptionsArray and
        // selectById must match.
        val beforeMode = "before"
        val absDayMode = "Day"

        optionSelector.setOptionsArray(
            OptionSelector.Option(
                beforeMode,
                TextResources.fromResId(StringRes.beforeLabel),
                onSelected = { selectBeforeMode() }
            ),
            OptionSelector.Option(
                absDayMode,
                TextResources.fromText(dayLabel),
                onSelected = { selectDayMode() }
            )
        )

        // Day mode defaults to 10:00 unless an ON_THE_DAY selection overrides it below.
        dayTimePicker.setTime(LocalTime.of(10, 0))

        // Each branch selects an option and returns whether the dialog should start in before
        // mode.
        val initialBeforeMode = when (selection?.relation) {
            RelativeRelation.BEFORE -> {
                relativeTimePicker.duration = selection.minutes.toInt()
                optionSelector.selectById(beforeMode)
                true
            }

            RelativeRelation.ON_THE_DAY -> {
                // Whole days are subtracted until the value fits within one day, so 1530 minutes
                // becomes 90, which is 01:30.
                val minute = selection.minutes.toInt().let {
                    var t = it
                    while (t >= 24 * 60) {
                        t -= (24 * 60)
                    }
                    t
                }

                // A value of 570 gives hour 9 and minute 30.
                dayTimePicker.setTime(LocalTime.of(minute / 60, minute % 60))

                optionSelector.selectById(absDayMode)
                false
            }
            else -> {
                // With no selection, or with another relation, the starting mode follows
                // includeRelative.
                optionSelector.selectById(if (includeRelative) beforeMode else absDayMode)
                includeRelative
            }
        }

        // A stored BEFORE 15 with includeRelative false still ends with beforeMode false. This is
        // the first setState that actually refreshes the views.
        setState(state.copy(
            initialized = true,
            beforeMode = initialBeforeMode && includeRelative
        ))

        // Listeners are attached only after the restore, so the setTime and duration writes above
        // do not trigger refresh.
        dayTimePicker.onChangedListener = { onDayChanged(it) }
        relativeTimePicker.onChangedListener = { onRelativeChanged(it) }

        // This selectById overrides the BEFORE selection made at the top of the when.
        if (!includeRelative) {
            optionSelector.selectById(absDayMode)
            optionSelector.setVisible(false)
        }
    }

    private fun selectBeforeMode() {
        setState(state.copy(beforeMode = true))
    }

    private fun selectDayMode() {
        setState(state.copy(beforeMode = false))
    }

    /**
     * refresh reads the pickers directly rather than using the value passed in.
     */
    private fun onDayChanged(time: LocalTime) {
        refresh()
    }
    private fun onRelativeChanged(minutes: Int) {
        refresh()
    }

    /**
     * The callback runs before dismiss, with whichever picker matches the current mode.
     */
    private fun onConfirm(sheetView: BottomSheetDialog, view: View) {
        val relativeReminder = getSelection()
        onSelected.invoke(relativeReminder)
        sheetView.dismiss()
    }

    /**
     * Only the active picker is read, and the hidden picker's value is ignored. BEFORE carries the
     * duration in minutes, while ON_THE_DAY carries DateUtils.toMinuteOfDay of the day picker's
     * time.
     */
    private fun getSelection(): RelativeReminder {
        return if (state.beforeMode) {
            RelativeReminder(RelativeRelation.BEFORE, relativeTimePicker.duration.toLong())
        } else {
            RelativeReminder(RelativeRelation.ON_THE_DAY, DateUtils.toMinuteOfDay(dayTimePicker.getTime()).toLong())
        }
    }

    private fun refresh() {
        if (!state.initialized) {
            return
        }

        // Exactly one picker is visible at a time, and it is always the one getSelection reads.
        dayTimePicker.setVisible(!state.beforeMode)
        relativeTimePicker.setVisible(state.beforeMode)

        val reminder = getSelection()
        reminderView.text = reminder.formatRelationDetail(context)
    }

    /**
     * Every change of state goes through here so that the views never lag behind the mode.
     */
    private fun setState(newState: State) {
        state = newState
        refresh()
    }
}
