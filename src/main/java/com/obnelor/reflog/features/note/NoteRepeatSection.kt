/*
 * Binds the repeat row of the note screen for a new task that has a due time. The row offers to
 * add a repetition, guarded by a premium feature check, or shows the current repetition with a
 * remove button. Changes go back through the injected dispatch as NoteAction values, while routes
 * are pushed on the optional router. bindState must run on every state, because the click
 * listeners capture that state.
 */
package com.obnelor.reflog.features.note

import com.obnelor.reflog.features.note.NoteEditMode as NoteMode
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.getFeatureRoute
import com.obnelor.reflog.features.reminders.describeRepeat
import com.obnelor.routes.Router
import app.repeat.RepeatingTaskRoute
import app.repeat.repeatingTaskLimit
import app.repeat.RepeatPickerDialog.showRepeatPicker
import due.DueTimestamp
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import notes.NoteType
import app.ui.setVisible
import java.time.LocalDate

class NoteRepeatSection(
    private val root: View,
    private val featureGuard: FeatureGuard,
    private val navigator: Router?,
    private val dispatch: (NoteAction) -> Unit
) {

  /**
   * requireViewById throws if the layout lacks these views.
   */
  private val container: View = root.requireViewById(R.id.repeat_container)
  private val repeatLabel: TextView = root.requireViewById(R.id.repeat_label)
  private val removeCta: View = root.requireViewById(R.id.repeat_remove_cta)

  init {
    removeCta.setOnClickListener(::onCtaClicked)
  }

  private fun onCtaClicked(ignore: View) {
    dispatch(NoteAction.ClearRepetition)
  }

  /**
   * The route starts at the given date, carries the repetition's mode and metadata, and passes its
   * endTime as time. If there is no router, nothing happens.
   */
  private fun openTaskForDate(repetitionState: NoteRepetitionState, date: LocalDate) {
    navigator?.pushPath(
        RepeatingTaskRoute(
            mode = repetitionState.repeatMode,
            metadata = repetitionState.metadata,
            startTime = date,
            enabled = true,
            time = repetitionState.endTime
        )
    )
  }

  fun bindState(state: NoteState) {
    val dueTime = state.dueTimestamp
    // The whole row is hidden in edit mode, for log notes, and when no due time is set.
    if (state.mode == NoteMode.EDIT || state.type != NoteType.TASK || dueTime == null) {
      container.setVisible(false)
      return
    }

    container.setVisible(true)

    val repetitionState = state.repetitionState

    // With no repetition the row invites adding one. Otherwise it shows the described rule and
    // reveals the remove button.
    if (repetitionState == null) {
      removeCta.setVisible(false)
      repeatLabel.setText(R.string.repeat_add)
      // The lambda captures this state and due time, so a stale listener stays until the next
      // bindState.
      container.setOnClickListener {
        onAddRepeatClicked(state, dueTime, it)
      }
    } else {
      removeCta.setVisible(true)
      val mode = repetitionState.metadata
      repeatLabel.text = describeRepeat(mode, repeatLabel.context, repetitionState.repeatMode)
      // With a repetition set, tapping the row opens the repeating-task route for the due date.
      // Only removeCta dispatches ClearRepetition.
      container.setOnClickListener {
        onRemoveRepeatClicked(repetitionState, dueTime, it)
      }
    }
  }

  private fun onAddRepeatClicked(state: NoteState, dueTime: DueTimestamp, view: View) {
    // force is true while the user's repeating-task count is below the limit. For example, 2 tasks
    // against a limit of 3 gives true. onUpgrade hands its flag to onRepeatToggled, which routes
    // to the feature screen.
    featureGuard.guardFeature(
        view = root,
        feature = Feature.REPEATING_TASKS,
        force = state.featureGuardData.totalRepeatingTasks < repeatingTaskLimit(),
        onSuccess = {
          showRepeatSheet(dueTime)
        },
        onUpgrade = {
          onRepeatToggled(it)
        }
    )
  }

  private fun showRepeatSheet(dueTime: DueTimestamp) {
    // The picker starts at the due date. Its first callback stores the chosen repetition, and its
    // second opens the repeating-task route instead.
    showRepeatPicker(
        repeatLabel.context,
        dueTime.dateValue,
        {
          onRepeatSelected(it)
        },
        { repetition ->
          onRepeatCreateTask(dueTime, repetition)
        }
    )

  }

  private fun onRepeatSelected(repetitionState: NoteRepetitionState) {
    dispatch(NoteAction.SetRepetition(repetitionState))
  }

  private fun onRepeatCreateTask(dueTime: DueTimestamp, repetitionState: NoteRepetitionState) {
    openTaskForDate(repetitionState, dueTime.dateValue)
  }

  private fun onRepeatToggled(unlocked: Boolean) {
    navigator?.pushPath(
        Feature.REPEATING_TASKS.getFeatureRoute(unlocked)
    )
  }

  private fun onRemoveRepeatClicked(repetitionState: NoteRepetitionState, dueTime: DueTimestamp, view: View) {
    openTaskForDate(repetitionState, dueTime.dateValue)
  }
}
