/*
 * Declares a closed set of immutable action values that implement Action, each carrying the data
 * for one kind of request. Because the class is sealed, a when over it can cover every case
 * without an else branch.
 */
package com.obnelor.reflog.features.reminders.details

import actions.Action
import java.time.DayOfWeek

sealed class ReminderAction: Action {
    data class Initialize(
        val weekStartsAt: DayOfWeek,
        val reminderId: String?,
        val extras: ReminderExtras?
    ): ReminderAction()

    data class SaveState(
        val title: String,
        val description: String,
        val selectedDays: List<Int>
    ): ReminderAction()

    /**
     * Unlike SaveState, this carries a backRequested flag, and its day list is named weekDays.
     */
    data class SaveReminder(
        val title: String,
        val description: String,
        val weekDays: List<Int>,
        val backRequested: Boolean
    ): ReminderAction()

    data class UpdateDoneAction(val createNoteWhenDone: Boolean): ReminderAction()

    object DismissRequested: ReminderAction()

    object CloseRequested: ReminderAction()

    data class UpdateDuration(val minutes: Int?): ReminderAction()
    /**
     * Neither field is range-checked here, so any bounds must be enforced by whoever builds or
     * handles the action.
     */
    data class UpdateTime(val hourOfDay: Int, val minuteOfHour: Int): ReminderAction()
    data class UpdateShowInTimeline(val showInTimeline: Boolean) : ReminderAction()
}
