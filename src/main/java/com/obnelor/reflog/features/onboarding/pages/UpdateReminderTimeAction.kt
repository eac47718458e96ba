/*
 * Carries a new check-in time that ReminderViewModel.reduce copies into ReminderState.
 */
package com.obnelor.reflog.features.onboarding.pages

import java.time.LocalTime
import actions.Action

data class UpdateReminderTimeAction(
    val time: LocalTime
) : Action {
    override fun toString(): String = "UpdateReminderTime(time=$time)"
}
