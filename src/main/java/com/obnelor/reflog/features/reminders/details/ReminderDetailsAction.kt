/*
 * Defines the closed set of actions the reminder details screen can dispatch, each a subclass of
 * the shared Action type, so a `when` over them can be exhaustive.
 */
package com.obnelor.reflog.features.reminders.details

import java.time.DayOfWeek
import actions.Action

sealed class ReminderDetailsAction : Action {
    /**
     * Both the reminder id and the extras are nullable, so a screen can be initialized without an
     * existing reminder or without extras.
     */
    data class InitializeAction(val weekStartsAt: DayOfWeek, val reminderId: String?, val extras: ReminderExtras?) : ReminderDetailsAction()
    data class UpdateDurationAction(val minutes: Int?): ReminderDetailsAction()
    data class UpdateTimeAction(val hourOfDay: Int, val minuteOfHour: Int): ReminderDetailsAction()
    data class UpdateDoneAction(val createNoteWhenDone: Boolean): ReminderDetailsAction()
    data class UpdateShowInTimelineAction(val showInTimeline: Boolean): ReminderDetailsAction()
    /**
     * Carries the same form fields as SaveReminderAction but without the isExiting flag.
     */
    data class SaveStateAction(val title: String, val description: String, val weekDays: List<Int>) : ReminderDetailsAction()
    data class SaveReminderAction(val title: String, val description: String, val weekDays: List<Int>, val isExiting: Boolean): ReminderDetailsAction()
    /**
     * The argument-free actions are singletons, so every dispatch shares one instance.
     */
    object DiscardAction : ReminderDetailsAction()
    object DismissAction: ReminderDetailsAction()
}
