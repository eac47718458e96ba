/*
 * Shows a bottom sheet of three repeat choices and turns the picked one into a NoteRepetitionState
 * handed to one of two callbacks. Daily and weekly go straight to onQuickSelect, while the custom
 * entry goes to onCustom with the same weekly state as a starting point.
 */
package app.repeat.ui

import android.content.Context
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.note.NoteRepetitionState
import com.obnelor.reflog.utils.getWeekStart
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.sheet2.OptionsBottomSheet
import xk.f_2

fun showRepeatOptions(context: Context, startDate: f_2, onQuickSelect: (NoteRepetitionState) -> Unit, onCustom: (NoteRepetitionState) -> Unit) {
    // Read once before the sheet opens, so every choice uses the week start in effect when the
    // sheet is shown.
    val weekStart = context.getWeekStart()

    OptionsBottomSheet.buildBottomSheet(
        context,
        context.getString(StringRes.repeat_options_title),
        listOf(
            OptionsBottomSheet.Option(1, context.getString(StringRes.repeat_daily)),
            OptionsBottomSheet.Option(2, context.getString(StringRes.repeat_weekly)),
            OptionsBottomSheet.Option(3, context.getString(StringRes.repeat_custom))
        ), null) { option ->
        when (option.id) {
            1 -> {
                val mode = RepeatMode.DAILY
                val metadata = RepetitionMetadata.createDefault(weekStart)
                onQuickSelect.invoke(NoteRepetitionState(mode, metadata, null))
            }

            2 -> {
                val mode = RepeatMode.WEEKLY
                // The metadata is built from startDate.
                val metadata = RepetitionMetadata.fromDate(startDate, weekStart)
                onQuickSelect.invoke(NoteRepetitionState(mode, metadata, null))
            }


            else -> {
                val mode = RepeatMode.WEEKLY
                val metadata = RepetitionMetadata.fromDate(startDate, weekStart)
                onCustom.invoke(NoteRepetitionState(mode, metadata, null))
            }
        }
    }

}
