/*
 * Action that carries the new reminder time as a LocalTime.
 */
package com.obnelor.reflog.features.onboarding.pages

import java.time.LocalTime
import actions.Action

data class UpdateReminderTime(val time: LocalTime): Action
