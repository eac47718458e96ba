/*
 * Check-in time defaults to 09:00 with reminders off until ReminderEnabledAction turns them on.
 */
package com.obnelor.reflog.features.onboarding.pages

import java.time.LocalTime

data class ReminderState(
    val checkinTime: LocalTime = LocalTime.of(9, 0),
    val enabled: Boolean = false
) {
    override fun toString(): String = "OnboardingReminderState(checkinTime=$checkinTime, enabled=$enabled)"
}
