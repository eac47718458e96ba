/*
 * Draws a repeating task's stats as one clickable card: a header row with a title, the formatted
 * count and a chevron, and beneath it a day or month strip when the stats carry one. The
 * RepeatStats subtype chooses the header, the wording of the count and whether a chart appears.
 * The same formatted count feeds both the visible label and the card's accessibility description,
 * so what is announced matches the number shown.
 */
package com.obnelor.reflog.features.task.repeating.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.features.statspage.ui.charts.DayStrip
import com.obnelor.reflog.features.statspage.ui.formatStatsCount
import com.obnelor.reflog.features.statspage.ui.statsNumberFormat
import com.obnelor.reflog.features.statspage.ui.statsPalette
import palette.contentColors
import app.theme.currentColors as appColors

/**
 * Used by clip before background and clickable, so both the fill and the click ripple follow the
 * rounded corners.
 */
private val cardShape = RoundedCornerShape(12.dp)

@Composable
fun RepeatStripCard(
    title: String,
    strip: RepeatStats,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Formatted once and reused for the visible count and inside the description sentence below.
    val statsLabel = formatStatsCount(strip.count, statsNumberFormat())
    val statsLabelText = when (strip) {
        is RepeatStats.Recent -> stringResource(AppStrings.recentDaysCount, statsLabel)
        is RepeatStats.RecentMonths -> stringResource(AppStrings.recentMonthsCount, statsLabel)
        is RepeatStats.AllTime -> stringResource(AppStrings.allTimeCount, statsLabel)
    }
    // Joins the title and the count sentence; it describes the whole card and is also handed to
    // DayStrip.
    val cd = stringResource(AppStrings.repeatStripDescription, title, statsLabelText)
    // The whole card is a single button for accessibility: its children are hidden behind one
    // description.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clip(cardShape)
            .background(appColors().card)
            .clickable(onClick = onClick)
            .clearAndSetSemantics {
                // Replaces the children's semantics, so the header texts are not read separately.
                contentDescription = cd
                role = Role.Button
                // Gives accessibility services a click action that runs the same callback as a
                // touch.
                this.onClick {
                    onClick()
                    // Returning true reports the action as handled.
                    true
                }
            }
            .padding(start = 12.dp, top = 8.dp, end = 6.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val header = stringResource(
                when (strip) {
                    is RepeatStats.Recent -> AppStrings.recentDaysTitle
                    is RepeatStats.RecentMonths -> AppStrings.recentMonthsTitle
                    is RepeatStats.AllTime -> AppStrings.allTimeTitle
                }
            )
            // weight(1f) takes the spare width, pushing the count and chevron to the row's end.
            Text(
                text = header,
                modifier = Modifier.weight(1f),
                color = contentColors().primary,
                style = MaterialTheme.typography.labelLarge,
            )
            // Kept to one line so a large number does not wrap the header row.
            Text(
                text = statsLabel,
                color = contentColors().secondary,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
            )
            Icon(
                painter = painterResource(DrawableResources.chevronRight),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = contentColors().primary,
            )
        }
        // The chart sits beneath the header row; the all-time stat has none.
        val chart = when (strip) {
            is RepeatStats.Recent -> strip.days to strip.color
            is RepeatStats.RecentMonths -> strip.months to strip.color
            is RepeatStats.AllTime -> null
        }
        // Only the two strip variants reach here; the stored Long color is resolved through
        // statsPalette, and the card description is passed along for the chart.
        if (chart != null) {
            DayStrip(
                chart.first,
                statsPalette().resolve(chart.second),
                cd,
                Modifier
                    .fillMaxWidth()
                    .padding(end = 6.dp),
                8.dp,
                3.dp,
            )
        }
    }
}
