/*
 * Holds the reminder check-in time, 9:00 by default, and whether reminders are on, off by default.
 */
package com.obnelor.reflog.features.onboarding.pages

import java.time.LocalTime

data class OnboardingReminderState(
        val checkinTime: LocalTime = LocalTime.of(9, 0),
        val enabled: Boolean = false
)
