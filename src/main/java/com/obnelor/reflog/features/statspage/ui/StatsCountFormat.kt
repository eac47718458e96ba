/*
 * Counts on stats cards and the palette their stored colours are drawn from.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import java.text.NumberFormat

/** Whole numbers grouped for the current locale (1,234). */
@Composable
fun statsNumberFormat(): NumberFormat = NumberFormat.getIntegerInstance(currentLocale())

fun formatStatsCount(count: Int, format: NumberFormat): String = format.format(count.toLong())

/** Turns stored ARGB colour values (projects, tags, the id palette) into colours to draw with. */
class StatsPalette {
    fun resolve(color: Long): Color = Color(color)
}

@Composable
fun statsPalette(): StatsPalette = StatsPalette()
