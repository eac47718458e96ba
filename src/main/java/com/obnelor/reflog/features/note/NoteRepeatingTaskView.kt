/*
 * Shows the repeat row of a note form and sends its clicks to adding, editing or clearing a
 * repetition. bind reads a NoteState and either hides the row, shows an add label, or shows a text
 * summary of the current repetition with a remove control. Each bind call replaces the container's
 * click listener, so the listener captures the latest state and timestamp. Adding goes through
 * featureGuard, which either opens the repeat options dialog or navigates to a feature route.
 * Editing navigates to a RepeatState with isEdit set, and every navigation is skipped when router
 * is null.
 */
package com.obnelor.reflog.features.note

import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.createRoute
import com.obnelor.reflog.features.reminders.describeRepeat
import com.obnelor.routes.Router
import due.DueTimestamp
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import org.threeten.bp.LocalDate
import app.repeat.ui.RepeatDialogs
import repeat.RepeatLimits
import app.repeat.ui.RepeatState
import notes.NoteType as ItemType
import app.ui.setVisible

internal class NoteRepeatingTaskView(
    private val root: View,
    private val featureGuard: FeatureGuard,
    private val router: Router?,
    private val dispatch: (NoteAction) -> Unit
) {

    private val container = root.findViewById<View>(R.id.selected_reminders_container)
    private val label = root.findViewById<TextView>(R.id.reminder_label)
    private val removeCta = root.findViewById<View>(R.id.clear_reminders_cta)

    init {
        // Set once here because its action does not depend on state, unlike the container listener
        // that bind replaces.
        removeCta.setOnClickListener { onRemoveClicked(it) }
    }

    fun bind(data: NoteState) {
        val timestamp = data.dueTimestamp

        // Repetition is only offered for tasks being created that have a due timestamp.
        if (data.mode == NoteEditMode.EDIT || data.type != ItemType.TASK || timestamp == null) {
            container.setVisible(false)
            return
        }

        container.setVisible(true)
        val repetition = data.repetitionState
        // No repetition chosen yet: the remove control is hidden and a click on the row starts the
        // add flow.
        if (repetition == null) {
            removeCta.setVisible(false)
            label.setText(R.string.add_repeat)
            container.setOnClickListener { onAddRepeatClicked(data, timestamp, it) }
        } else {
            removeCta.setVisible(true)
            val spec = repetition.noteMetadata
            label.text = describeRepeat(spec, label.context, repetition.repeatModeValue)
            container.setOnClickListener { onReminderClicked(repetition, timestamp, it) }
        }
    }

    private fun onRemoveClicked(view: View) {
        dispatch(NoteAction.Redo)
    }

    /**
     * Shared by the dialog callback and the row click, so both open the same edit screen; only the
     * date part of the due timestamp is passed on.
     */
    private fun eitherReminderClicked(state: NoteRepetitionState, date: LocalDate) {
        router?.navigate(
            RepeatState(
                mode = state.repeatModeValue,
                spec = state.noteMetadata,
                timestamp = date,
                isEdit = true,
                endTime = state.endTime
            )
        )
    }

    private fun onAddRepeatClicked(data: NoteState, timestamp: DueTimestamp, view: View) {
        // Checks are skipped while the stored repeatCount is below RepeatLimits.maxCount(); for
        // example, with a limit of 3, a count of 2 skips them and a count of 3 goes through the
        // guard.
        featureGuard.guardFeature(
            root = root,
            feature = Feature.REPEATING_TASKS,
            isFeatureAvailableWithoutChecks = data.featureGuardDataValue.repeatCount < RepeatLimits.maxCount(),
            featureAvailable = { showReminderPicker(timestamp) },
            handleResult = { onRepeatingTasksToggled(it) }
        )
    }

    private fun showReminderPicker(timestamp: DueTimestamp) {
        // The first callback dispatches the chosen state as SetRepetition, and the second opens
        // the edit screen for it.
        RepeatDialogs.showRepeatOptions(
            label.context,
            timestamp.dateValue,
            { dispatchReminderSelected(it) },
            { onReminderSelected(timestamp, it) })
    }

    private fun onRepeatingTasksToggled(isAdvancedModesEnabled: Boolean) {
        // The flag from the guard's result is passed straight into the purchase route.
        this.router?.navigate(createRoute(Feature.REPEATING_TASKS, isAdvancedModesEnabled))
    }

    private fun dispatchReminderSelected(spec: NoteRepetitionState) {
        dispatch(NoteAction.SetRepetition(spec))
    }

    private fun onReminderSelected(timestamp: DueTimestamp, state: NoteRepetitionState) {
        eitherReminderClicked(state, timestamp.dateValue)
    }

    /**
     * The clicked view is not used; the state and timestamp are the ones captured by the last
     * bind.
     */
    private fun onReminderClicked(state: NoteRepetitionState, timestamp: DueTimestamp, view: View) {
        eitherReminderClicked(state, timestamp.dateValue)
    }

}
