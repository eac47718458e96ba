/*
 * Offers ways to attach one reminder to a base time. These are an action sheet of preset offsets,
 * a row that opens ReminderTimeDialog, and a row for a full date and time pick. The
 * SuggestionOption level decides which presets and rows appear, and CUSTOM skips the sheet to go
 * straight to the date picker. Every path ends by passing onSelected a SingleRelativeReminder with
 * the same id from ReminderHelper. Presets and dialog choices carry a pattern plus the timestamp
 * resolved against baseTime, while the custom date and time chain carries only an absolute
 * timestamp and rejects past choices with a snackbar.
 */
package reminder.suggestions

import android.content.Context
import app.format2.formatWithRelation
import app.pickers.DatePickerHelper
import app.pickers.TimePickerHelper
import app.relative.RelativeReminder
import app.relative.RelativeRelation
import app.relative.SingleRelativeReminder
import app.relative.resolveAt
import app.relative.toPattern
import app.sheet.ActionSheet
import app.sheet.SheetItem
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.reminders.ReminderHelper
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter as FreemiumMessageHelper
import com.obnelor.reflog.utils.showSnackbar
import dates.daysBetween
import options.SuggestionOption
import reminder.picker.ReminderTimeDialog
import xk.LocalDate
import java.time.ZonedDateTime

class ReminderSuggestionFlow(
    private val fragment: BaseRouteFragment,
    private val freemiumMessageHelper: FreemiumMessageHelper,
    private val onSelected: (SingleRelativeReminder) -> Unit
) {

    /**
     * requireContext throws if the fragment is not attached when the flow is built.
     */
    private val appContext: Context = fragment.requireContext()

    fun showSuggestions(baseTime: ZonedDateTime, singleReminder: SingleRelativeReminder? = null, option: SuggestionOption = SuggestionOption.ABS_DAY) {
        buildOrDisplaySuggestions(baseTime, singleReminder, option)
    }

    private fun buildOrDisplaySuggestions(
        baseTime: ZonedDateTime,
        singleReminder: SingleRelativeReminder?,
        suggestionOption: SuggestionOption
    ) {
        // The same id goes to every reminder this call can produce, whichever path the user takes.
        val tempId = ReminderHelper.getReminderId(singleReminder)
        val now = ZonedDateTime.now()

        // anchor for the date/time pickers, never earlier than baseTime
        val anchorCandidate =
            if (daysBetween(now.S(1).toLocalDate(), now.toLocalDate()) != 0L)
                now.T(1) else now.S(1)
        // coerceAtLeast takes the later of the two, so a baseTime after the candidate becomes the
        // anchor.
        val anchorTime = anchorCandidate.coerceAtLeast(baseTime)

        // Custom → just open the date/time pickers
        if (suggestionOption == SuggestionOption.CUSTOM) {
            // CUSTOM shows no sheet and no presets.
            branchToCustomDate(anchorTime, tempId)
            return
        }

        // preset list for quick picks
        val relativeOptions = mutableListOf<RelativeReminder>()

        // Levels are compared cumulatively, so RELATIVE presets need at least the RELATIVE level
        // and day presets need at least ABS_DAY. BEFORE rows therefore come first in the list.
        if (suggestionOption.level >= SuggestionOption.RELATIVE.level) {
            relativeOptions.addAll(listOf(
                RelativeReminder(RelativeRelation.BEFORE, 0),
                RelativeReminder(RelativeRelation.BEFORE, 5),
                RelativeReminder(RelativeRelation.BEFORE, 10),
                RelativeReminder(RelativeRelation.BEFORE, 15),
                RelativeReminder(RelativeRelation.BEFORE, 60),
            ))
        }

        if (suggestionOption.level >= SuggestionOption.ABS_DAY.level) {
            // These are minutes of the day: 540, 780 and 960 mean 9:00, 13:00 and 16:00 on the
            // event's day.
            relativeOptions.addAll(listOf(
                RelativeReminder(RelativeRelation.ON_THE_DAY, 9 * 60),
                RelativeReminder(RelativeRelation.ON_THE_DAY, 13 * 60),
                RelativeReminder(RelativeRelation.ON_THE_DAY, 16 * 60),
            ))
        }

        // only show suggestions that land in the future vs `now`
        val visiblePresets = relativeOptions.filter { it.resolveAt(baseTime) > now }

        // build preset rows
        val actions = visiblePresets.map { rel ->
            SheetItem(text = rel.formatWithRelation(appContext, baseTime, true), onClick = {
                branchToCompleteReminder(rel, baseTime, tempId)
            })
        }.toMutableList()

        // The dialog row comes after the presets and appears only at ABS_DAY level or above.
        if (suggestionOption.level >= SuggestionOption.ABS_DAY.level) {
            // row that opens the reminder time dialog
            actions.add(SheetItem(
                text = appContext.getString(StringRes.pickReminderTime),
                iconRes = IconRes.timeIcon,
                onClick = { branchToAbsoluteTimePicker(suggestionOption, singleReminder, baseTime, tempId) }
            ))
        }

        // This row is added at every level, so the sheet is never empty even when the filter
        // removes every preset.
        actions.add(SheetItem(
            text = appContext.getString(StringRes.pickDateAndTime),
            iconRes = IconRes.dateIcon,
            onClick = { branchToCustomDate(anchorTime, tempId) }
        ))

        // show the sheet
        ActionSheet(appContext, { route -> fragment.getRouter()?.route(route) })
            .show(actions, freemiumMessageHelper)
    }

    /**
     * The date dialog starts on the anchor's date and also receives today's date.
     */
    private fun branchToCustomDate(anchorTime: ZonedDateTime, tempId: String) {
        val current = anchorTime.toLocalDate()
        val picker = DatePickerHelper
        picker.showDateDialog(fragment, current, LocalDate.now()) { date ->
            updateAndValidateDate(anchorTime, tempId, date)
        }
    }

    private fun branchToAbsoluteTimePicker(suggestionOption: SuggestionOption, singleReminder: SingleRelativeReminder?, baseTime: ZonedDateTime, tempId: String) {
        // Relative mode in the dialog is offered only at RELATIVE level or above.
        val allowRelative = suggestionOption.level >= SuggestionOption.RELATIVE.level
        showTimePicker(allowRelative, singleReminder, baseTime, tempId)
    }

    private fun branchToCompleteReminder(suggestionOption: RelativeReminder, baseTime: ZonedDateTime, tempId: String) {
        // The pattern and the timestamp both come from the same preset, so they stay consistent
        // for this baseTime.
        val reminder = SingleRelativeReminder(
            tempId = tempId,
            pattern = suggestionOption.toPattern(),
            absTimestamp = suggestionOption.resolveAt(baseTime)
        )

        onSelected.invoke(reminder)
    }

    private fun showTimePicker(allowRelative: Boolean, singleReminder: SingleRelativeReminder?, baseTime: ZonedDateTime, tempId: String) {
        // A fresh dialog is built on each tap. An existing reminder's pattern is turned back into
        // a RelativeReminder to preselect it, and null leaves the dialog on its defaults.
        ReminderTimeDialog(appContext) { selectedOption ->
            branchToCompleteReminder(selectedOption, baseTime, tempId)

        }.show(singleReminder?.let { RelativeReminder.fromPattern(it.pattern) }, allowRelative)
    }

    private fun updateAndValidateDate(baseTime: ZonedDateTime, tempId: String, newDate: LocalDate) {
        // The new value is derived from baseTime using values read from the picked date.
        val newTime = baseTime.n0(newDate.K()).k0(newDate.I()).g0(newDate.E())

        // Only the date is compared here, so any time today passes and the exact time is checked
        // after the time pick.
        if (newTime.toLocalDate() < LocalDate.now()) {
            fragment.view?.showSnackbar(StringRes.reminderInPast)
        } else {
            // The time picker opens on newTime's local time.
            TimePickerHelper.showTime(fragment, newTime.toLocalTime()) { hour, minute ->
                updateAndValidateTime(newTime, tempId, hour, minute)
            }
        }
    }

    private fun updateAndValidateTime(baseTime: ZonedDateTime, tempId: String, hour: Int, minute: Int) {
        val newTime = baseTime.i0(hour).j0(minute).m0(0)
        // This compares against the clock at pick time, so choosing 09:00 today at 10:00 shows the
        // snackbar.
        if (newTime < ZonedDateTime.now()) {
            fragment.view?.showSnackbar(StringRes.reminderInPast)
        } else {
            // Custom picks carry only an absolute timestamp and no pattern.
            onSelected.invoke(SingleRelativeReminder(tempId = tempId, absTimestamp = newTime))
        }
    }


}
