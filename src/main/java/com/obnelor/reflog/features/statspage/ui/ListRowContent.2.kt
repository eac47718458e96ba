package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.stats.HabitSummaryRow

// Content of a habit list row: color marker, habit name with label, then the in-range value.
private class ListRowContent(
    private val colors: StatsColors,
    private val habit: HabitSummaryRow,
    private val label: String,
) {
    @Composable
    fun renderListRow(
        rowScope: RowScope,
    ) {
        // Modifier.weight only exists in RowScope, so this content is placed into the caller's
        // row.
        with(rowScope) {
            ColorIndicator(colors.colorFor(habit.color))
            // Weight 1 gives the column all the width the marker and value leave, keeping the
            // value at the row's end.
            Column(
                modifier = Modifier.weight(1.0f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Long names are cut to one line; the label has no limit and may wrap.
                Text(
                    text = habit.habitName,
                    color = colors.text,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = StatsTypography.rowTitle,
                )
                Text(
                    text = label,
                    color = colors.muted,
                    style = StatsTypography.rowCaption,
                )
            }
            RowTrailingValue(habit.inRange)
        }
    }
}
