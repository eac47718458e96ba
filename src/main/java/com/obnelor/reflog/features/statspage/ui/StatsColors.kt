/*
 * Holds the colors the Stats page draws with, and maps stored color values and task priorities to
 * Compose colors.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.ui.graphics.Color
import priority.Priority

internal data class StatsColors(
    val text: Color,
    val muted: Color,
    val card: Color,
    val border: Color,
    val track: Color,
    val accent: Color,
    val onAccent: Color,
    val quiet: Color,
    val container: Color,
    val onContainer: Color,
    val rest: Color,
    val isDark: Boolean,
) {
    /** In dark mode the dark navy color is swapped for a lighter blue. */
    fun resolveColor(color: Long): Color {
        // Only an exact match on the whole Long, alpha bits included, is swapped; any other value,
        // and every value when isDark is false, goes straight through Color(color).
        return if (isDark && color == DefaultColorLightAoColor) {
            DefaultColorLight
        } else {
            Color(color)
        }
    }

    fun colorForPriority(priority: Priority): Color {
        // Medium and unprioritized reuse the accent and muted fields, so they follow the theme;
        // urgent, high and low use fixed companion colors in both modes.
        return when (priority) {
            Priority.URGENT -> UrgentColor
            Priority.HIGH -> HighColor
            Priority.MEDIUM -> accent
            Priority.LOW -> LowColor
            Priority.UNPRIORITZED -> muted
        }
    }

    companion object {
        private const val DefaultColorLightAoColor = 0xFF10213F

        private val UrgentColor = Color(0xFFFF6347)
        private val HighColor = Color(0xFFFFB020)
        private val LowColor = Color(0xFF16A06A)
        private val DefaultColorLight = Color(0xFF8FB8FF)
    }
}
