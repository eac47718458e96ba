/*
 * Two kinds of onboarding item: an event ending at a given time with an optional color, and a
 * task.
 */
package com.obnelor.reflog.features.onboarding.pages

import androidx.compose.ui.graphics.Color
import java.time.LocalTime

interface OnboardingItem {
    data class Event(val end: LocalTime, val color: Color? = null): OnboardingItem

    data class Task(val done: Boolean, val routine: Boolean = false): OnboardingItem
}
