/*
 * Opens a bottom sheet for editing repeat settings and reports the confirmed result through
 * onResult. A local state variable is advanced by the reducer on each RepeatAction the controller
 * emits. That state is then bound back to the same controller, so the controller both raises the
 * actions and shows their outcome. On the primary action, the controller's weekdays are merged
 * into a copy of the state and validated. Only a copy that passes validation becomes a
 * NoteRepetitionState and closes the sheet.
 */
package com.obnelor.reflog.features.quickadd

import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.NoteRepetitionState
import com.obnelor.reflog.features.reminders.ReminderValidator
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import java.time.ZoneId
import app.repeat.RepetitionMetadata
import app.reminders.ui.RepeatController
import app.reminders.ui.RepetitionState

object RepetitionDialog {

    fun show(
        fragment: BaseRouteFragment,
        initialState: RepetitionState,
        onResult: (NoteRepetitionState) -> Unit,
    ) {
        val context = fragment.requireContext()
        val sheet = SheetFactory.createSheet(context, R.layout.sheet_repeat_v2)
        // The double-bang throws a NullPointerException if the inflated sheet has no view with
        // this id.
        val view = sheet.findViewById<View>(R.id.repeatFragmentContainer)!!
            var state = initialState
            // The unmapper casts the generic state back to RepetitionState, and the mapper ignores
            // the old state and keeps the reduced one as is.
            val reducer = RepeatController.RepeatStateReducer(
                unmapper = { it as RepetitionState },
                mapper = { _, updated -> updated },
            )

            // The callback refers to the controller it is passed to, so the variable is declared
            // before it is assigned. A callback fired before assignment completes would throw
            // UninitializedPropertyAccessException.
            lateinit var repetitionComponent: RepeatController
            repetitionComponent = RepeatController(fragment, view, false) { msg ->
                if (msg is RepeatController.RepeatAction) {
                    // Messages that are not a RepeatAction are ignored, and the state stays the
                    // same.
                    state = reducer.reduce(state, msg) as RepetitionState
                    repetitionComponent.bind(state)
                }
            }
            // This first bind shows initialState before the user has made any change.
            repetitionComponent.bind(state)

            BottomSheetHelper.setPrimaryAction(sheet, R.id.repeatPrimaryAction) {
                val weekDays = repetitionComponent.getWeekDays()
                // The edited copy is validated and returned, the dialog state itself stays unchanged.
                val updated = state.copy(metadata = state.metadata.copy(weekly = weekDays))

                val error = ReminderValidator.validateRepeat(updated.metadata, updated.mode, weekDays)
                // On a failed check the sheet stays open, onResult is not called, and the
                // controller shows the edited copy again.
                if (error != null) {
                    repetitionComponent.showMode(updated.mode)
                    repetitionComponent.bind(updated)
                    return@setPrimaryAction
                }

                val mode = updated.mode
                // The week start and the system time zone are read when the user confirms, not
                // when the sheet opens.
                val weekStart = context.getWeekStart()
                val timezone = ZoneId.systemDefault()
                val metadata = RepetitionMetadata.forMode(
                    mode = mode,
                    weekStartsAt = weekStart,
                    weekdays = weekDays,
                    metadata = updated.metadata,
                    timezone = timezone,
                )
                onResult(
                    NoteRepetitionState(
                        repeatMode = mode,
                        metadata = metadata,
                        endTime = updated.endTime,
                    )
                )
                sheet.dismiss()
            }

            // Every dismissal flushes the controller, including the one after a successful
            // confirm, which runs after onResult.
            sheet.setOnDismissListener { repetitionComponent.flush() }
            sheet.show()
    }
}
