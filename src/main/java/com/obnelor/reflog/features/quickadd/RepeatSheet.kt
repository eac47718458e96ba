/*
 * Edits a repetition rule in a bottom sheet. A RepetitionComponent renders a local copy of the
 * state, and each StateChange it reports is passed through the reducer and re-rendered. Save
 * merges the selected weekdays and validates the result. On success it normalizes the metadata
 * with copyForMode and hands a NoteRepetitionState to onResult. Any dismissal disposes the
 * component.
 */
package com.obnelor.reflog.features.quickadd

import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.NoteRepetitionState
import com.obnelor.reflog.features.reminders.ReminderValidation
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.DialogViewUtils
import repeat.RepetitionComponent
import repeat.RepetitionState
import app.repeat.RepetitionMetadata
import java.time.ZoneId

object RepeatSheet {
    fun show(
        fragment: BaseRouteFragment,
        initialState: RepetitionState,
        onResult: (NoteRepetitionState) -> Unit
    ) {
        val context = fragment.requireContext()
        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.repeat_sheet)
        // The layout must contain repetition_container; otherwise the !! throws before the sheet
        // is shown.
        val root = dialog.findViewById<View>(R.id.repetition_container)!!
        
        var state = initialState

        val reducer = RepetitionComponent.Reducer(
            initial = { it },
            reduce = { it }
        )

        // lateinit lets the action callback call render on the very component it is being passed
        // to.
        lateinit var repetitionComponent: RepetitionComponent
        repetitionComponent = RepetitionComponent(
            fragment = fragment,
            root = root,
            showEndTimeControl = false
        ) { action ->
            if (action is RepetitionComponent.StateChange) {
                state = reducer.reduce(state, action)
                repetitionComponent.render(state)
            }
        }

        repetitionComponent.render(state)

        DialogViewUtils.setClickListener(dialog, R.id.repeat_save) {
            // The saved days are read from the component at save time and overwrite
            // metadata.weekly, rather than coming from state.
            val days = repetitionComponent.selectedWeekdays()
            val metadata = state.metadata.copy(weekly = days)
            val updated = state.copy(metadata = metadata)
            
            val error = ReminderValidation.validateRepeatSettings(updated.metadata, updated.mode, days)
            if (error != null) {
                // invalid selection: keep the sheet open
                repetitionComponent.setMode(updated.mode)
                repetitionComponent.render(updated)
                return@setClickListener
            }

            // Normalization uses the user's week start and the system time zone, and endTime is
            // carried over unchanged.
            val normalized = RepetitionMetadata.copyForMode(
                mode = updated.mode,
                weekStart = context.getWeekStart(),
                weekly = days,
                metadata = updated.metadata,
                zone = ZoneId.systemDefault()
            )

            onResult(NoteRepetitionState(updated.mode, normalized, updated.endTime))
            dialog.dismiss()
        }

        dialog.setOnDismissListener {
            repetitionComponent.dispose()
        }

        dialog.show()
    }
}
