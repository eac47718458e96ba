/*
 * Draws a tappable card that sums up one completion count for a task: a period label, the count
 * formatted for the current locale, a trailing icon and, for day- or month-based counts, a small
 * sparkline underneath. The count is formatted once and reused in the visible number, the period
 * text and the spoken description. All three when expressions branch over every CompletionCount
 * kind with no else, so adding a kind stops them compiling until each one is updated.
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

import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.features.statspage.ui.chartColors
import com.obnelor.reflog.features.statspage.ui.charts.InlineSparkline
import com.obnelor.reflog.features.statspage.ui.currentLocale
import com.obnelor.reflog.features.statspage.ui.formatInteger

import palette.contentColors

import theme.reflogColors

/**
 * One shape object, so the clip outline and the ripple share the same 12 dp corners.
 */
private val cardShape = RoundedCornerShape(12.dp)

@Composable
fun TaskStripCard(
    title: String,
    strip: CompletionCount,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val locale = currentLocale()
    // Formatting follows the current locale, so digit grouping matches the user's settings. The
    // same string feeds the number Text and the period text.
    val periodLabel = formatInteger(strip.count, locale)
    val periodText = when (strip) {
        is CompletionCount.RecentDaysCount -> stringResource(ResourceIds.strip_periods_recent_days, periodLabel)
        is CompletionCount.RecentMonthsCount -> stringResource(ResourceIds.strip_periods_recent_months, periodLabel)
        is CompletionCount.AllTimeCount -> stringResource(ResourceIds.strip_periods_all_time, periodLabel)
    }
    // Title and period text are joined into one spoken label, used by the card semantics and
    // passed to the sparkline.
    val description = stringResource(ResourceIds.repeating_task_completion_strip_content_desc, title, periodText)
    // Modifier order matters: clip comes before background and clickable, so both the fill and the
    // ripple stay inside the rounded card. Padding comes last, so it sits inside the tappable,
    // coloured area, and heightIn keeps the card at least 44 dp tall.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clip(cardShape)
            .background(reflogColors().secondaryButton)
            .clickable(onClick = onClick)
            // The whole card is exposed as one node with a single description and click action
            .clearAndSetSemantics {
                contentDescription = description
                role = Role.Button
                // Calls the same onClick as clickable; returning true reports the action as
                // handled.
                onClick {
                    onClick()
                    true
                }
            }
            .padding(start = 12.dp, end = 6.dp, top = 8.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets the label take the spare width, which pushes the count and icon to
            // the trailing edge.
            Text(
                text = when (strip) {
                    is CompletionCount.RecentDaysCount -> stringResource(ResourceIds.card_strip_label_recent_days)
                    is CompletionCount.RecentMonthsCount -> stringResource(ResourceIds.card_strip_label_recent_months)
                    is CompletionCount.AllTimeCount -> stringResource(ResourceIds.card_strip_label_all_time)
                },
                style = MaterialTheme.typography.labelMedium,
                color = contentColors().text50,
                modifier = Modifier.weight(1f)
            )
            // maxLines = 1 keeps a long formatted count on a single line.
            Text(
                text = periodLabel,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                color = contentColors().text500,
                maxLines = 1
            )
            // Decorative, so it has no description; the card's description already covers it.
            Icon(
                painter = painterResource(DrawableIds.ic_strip_trailing),
                contentDescription = null,
                tint = contentColors().text50,
                modifier = Modifier.size(18.dp)
            )
        }
        // Pairs the series with its colour key; AllTimeCount has no series, and null skips the
        // sparkline.
        val sparklineData: Pair<List<Int>, Long>? = when (strip) {
            is CompletionCount.RecentDaysCount -> strip.dayList to strip.color
            is CompletionCount.RecentMonthsCount -> strip.monthList to strip.color
            is CompletionCount.AllTimeCount -> null
        }
        if (sparklineData != null) {
            // Its own contentDescription is not announced, because clearAndSetSemantics on the
            // card replaces all descendant semantics. The card node speaks for it.
            InlineSparkline(
                data = sparklineData.first,
                color = chartColors().colorFor(sparklineData.second),
                contentDescription = description,
                modifier = Modifier.fillMaxWidth().padding(end = 6.dp),
                height = 8.dp,
                width = 3.dp
            )
        }
    }
}
