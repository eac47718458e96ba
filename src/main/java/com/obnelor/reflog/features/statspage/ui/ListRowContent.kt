/*
 * Draws one stats list row as a colour marker, a weighted column with a title over a caption, and
 * a trailing number. ListRowContent does this for a ProjectRow through invoke, and
 * HabitListRowContent does it for a habit through renderListRow. Both need the RowScope of the Row
 * that encloses them, because Modifier.weight exists only in that scope. The two differ in where
 * the text and number come from and in the text styles they use.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.stats.HabitSummaryRow
import app.stats.ProjectRow
import com.obnelor.reflog.features.statspage.ui.StatsTextStyles as StatsTypography

/**
 * Project row: the marker colour comes from row.color, the title from row.title, and the trailing
 * number from row.count, while the caller supplies the subtitle.
 */
internal class ListRowContent(
    private val colors: StatsColors,
    private val row: ProjectRow,
    private val subtitle: String
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Divider(colors.colorFor(row.color))
        Column(
            modifier = with(rowScope) { Modifier.weight(1f) },
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A long title is cut to one ellipsized line, but the subtitle has no line limit and
            // can wrap.
            Text(
                text = row.title,
                color = colors.text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = StatsTypography.title
            )
            Text(
                text = subtitle,
                color = colors.muted,
                style = StatsTypography.subtitle
            )
        }
        NumberLabel(row.count)
    }
}

// Content of a habit list row: color marker, habit name with label, then the in-range value.
internal class HabitListRowContent(
    private val colors: StatsColors,
    private val habit: HabitSummaryRow,
    private val label: String,
) {
    @Composable
    fun renderListRow(
        rowScope: RowScope,
    ) {
        // Entering the scope once covers the weight modifier below, unlike the project row, which
        // enters it only for the modifier.
        with(rowScope) {
            ColorIndicator(colors.colorFor(habit.color))
            Column(
                modifier = Modifier.weight(1.0f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Uses rowTitle and rowCaption styles, not the title and subtitle styles of the
                // project row.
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
            // The trailing number is the habit's in-range value, not a count of entries.
            RowTrailingValue(habit.inRange)
        }
    }
}

// The project row's colour divider and count: the same marker and trailing value as the habit row.
@Composable
private fun Divider(color: Color) = ColorIndicator(color)

@Composable
private fun NumberLabel(value: Int) = RowTrailingValue(value)
