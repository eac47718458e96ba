/*
 * Distinguishes preview items: tasks with done and routine flags, or events with an end time and
 * optional color.
 */
package com.obnelor.reflog.features.onboarding.pages

import androidx.compose.ui.graphics.Color
import java.time.LocalTime

sealed interface PreviewKind {
    data class Task(val done: Boolean, val routine: Boolean = false) : PreviewKind
    data class Event(val end: LocalTime, val color: Color? = null) : PreviewKind
}
