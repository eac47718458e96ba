/*
 * Shows a three-choice repeat picker and turns the chosen option into a NoteRepetitionState.
 * showRepeatPicker reads the week start once and passes it, with startDate, to onOptionSelected.
 * Daily and weekly picks go to onQuickSelect, and every other pick goes to onCustom.
 */
package app.repeat

import android.content.Context
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.features.note.NoteRepetitionState
import com.obnelor.reflog.utils.getWeekStart
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import java.time.DayOfWeek
import java.time.LocalDate
import dialogs.OptionDialog

object RepeatPickerDialog {

    fun showRepeatPicker(context: Context, startDate: LocalDate, onQuickSelect: (repeatingConfig: NoteRepetitionState) -> Unit, onCustom: (repeatingConfig: NoteRepetitionState) -> Unit) {
        val weekStart = context.getWeekStart()

        // Ids 1, 2 and 3 are what onOptionSelected matches on, so changing an id here requires
        // changing its branch there too.
        val options = listOf(OptionDialog.OptionItem(1, context.getString(ResourceIds.repeatDaily)),
                OptionDialog.OptionItem(2, context.getString(ResourceIds.repeatWeekly)),
                OptionDialog.OptionItem(3, context.getString(ResourceIds.repeatCustom)))

        OptionDialog.show(context,
                context.getString(ResourceIds.repeatPickerTitle),
                options,
                null) {
            onOptionSelected(onQuickSelect, weekStart, onCustom, it, startDate)
        }
    }

    private fun onOptionSelected(onQuickSelect: (repeatingConfig: NoteRepetitionState) -> Unit,
                                 weekStartAt: DayOfWeek,
                                 onCustom: (repeatingConfig: NoteRepetitionState) -> Unit,
                                 optionItem: OptionDialog.OptionItem,
                                 startDate: LocalDate) {
        when(optionItem.id) {
            1 -> {
                // Daily repetition ignores startDate and uses default metadata for the user's week
                // start.
                onQuickSelect(NoteRepetitionState(RepeatMode.DAILY, RepetitionMetadata.createDefault(weekStartAt), null))
            }

            2 -> {
                // The weekly metadata is built from startDate.
                onQuickSelect(NoteRepetitionState(RepeatMode.WEEKLY, RepetitionMetadata.fromDate(startDate, weekStartAt), null))
            }

            else -> {
                // Any id other than 1 or 2 lands here. The custom flow is seeded with the same
                // weekly state option 2 would produce, so it starts from that preset rather than
                // from empty settings.
                onCustom(NoteRepetitionState(RepeatMode.WEEKLY, RepetitionMetadata.fromDate(startDate, weekStartAt), null))
            }
        }

    }

}
