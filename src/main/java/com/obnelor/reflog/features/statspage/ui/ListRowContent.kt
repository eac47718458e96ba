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
import app.stats.ProjectRow

/**
 * Row body drawn inside a caller's RowScope: a colour divider, then a text column, then the count.
 */
internal class ListRowContent(
    private val colors: StatsColors,
    private val row: ProjectRow,
    private val subtitle: String
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Divider(colors.colorFor(row.color))
        // weight(1f) needs the RowScope. It gives the column the width left after the divider and
        // count, so long titles shorten instead of pushing the count out.
        Column(
            modifier = with(rowScope) { Modifier.weight(1f) },
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // One line at most keeps row height fixed for any title length.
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
