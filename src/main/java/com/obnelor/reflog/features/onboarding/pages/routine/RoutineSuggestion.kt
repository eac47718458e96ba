/*
 * Holds one suggested routine: its display text, a task title that defaults to that text, a weekly
 * day pattern, and an optional time and reminder.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

import app.ui.UiText
import app.relative.RelativeReminder as Alarm
import java.time.LocalTime

data class RoutineSuggestion(val id: Int,
                             val display: UiText,
                             val taskTitle: UiText = display,
                             val days: List<Int> = listOf(1, 1, 1, 1, 1, 0, 0),
                             val time: LocalTime? = null,
                             val reminder: Alarm? = null)
