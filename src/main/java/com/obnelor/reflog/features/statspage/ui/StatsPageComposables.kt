/*
 * Renders a project statistics screen in Compose from a ProjectStatsState. StatsScreen shows
 * nothing inside the scaffold while stats is null, then draws a header and either an empty message
 * or two column slots of cards. The first slot holds the task summary and, when a journey exists,
 * the journey chart. The second holds the milestone timeline, a recent-activity bar chart and an
 * optional button. Each card reads the colours and locale itself, and dates are shortened to month
 * and day when they fall in the current year.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.statspage.ProjectStatsState
import com.obnelor.reflog.features.statspage.ui.charts.axisLabels
import com.obnelor.reflog.features.statspage.ui.charts.journeyChart
import app.chart.formatMonthDay
import java.util.Locale
import app.stats.ProjectStats
import app.dashboard.ProjectJourneyCard
import java.time.LocalDate
import com.obnelor.reflog.features.statspage.ui.StatsTextStyles as ChartTypography
import com.obnelor.reflog.features.statspage.ui.stringResource as quantityStringResource
import com.obnelor.reflog.features.statspage.ui.EmptyMessage as StatsMessage
import com.obnelor.reflog.features.statspage.ui.StatsSectionLabel as UppercaseLabel
import com.obnelor.reflog.features.statspage.ui.CardTitle as StatsText

/**
 * A null onButtonClick hides the button. Tapping the bar chart always calls onBarSelected with the
 * fixed key "project_last_30".
 */
@Composable
fun StatsScreen(
    state: ProjectStatsState,
    onBack: () -> Unit,
    onButtonClick: (() -> Unit)?,
    onBarSelected: (String) -> Unit
) {
    // The scaffold gets an empty title and state.loading. The elvis return leaves the content
    // lambda early, so none of the code below runs until stats is non-null.
    StatsScaffold("", false, state.loading, onBack) {
        val stats = state.stats ?: return@StatsScaffold

        val colors = chartColors()
        val locale = currentLocale()
        val color = colors.projectColor(stats.colorKey)
        val title = stats.name
        // A null startDate gives a null dateText, which listOfNotNull later drops.
        val dateText = stats.startDate?.let {
            stringResource(StringRes.stats_since_date, it.formatDay(locale))
        }
        // The count line appears only for a positive recordCount, so zero records adds no subtitle
        // entry.
        val countText = stats.recordCount.takeIf { it > 0 }?.let {
            quantityStringResource(it, StringRes.records_one, StringRes.records_other, formatInteger(it, locale))
        }
        // The subtitle list can hold zero, one or two entries. For example, a null startDate with
        // recordCount 3 leaves only the count line.
        StatsHeader(title, color, listOfNotNull(dateText, countText))

        // This check comes after the header, so an empty project still shows its title, colour and
        // subtitles before the message.
        if (stats.empty) {
            StatsMessage(stringResource(StringRes.stats_empty_message))
            return@StatsScaffold
        }

        // Copying the journey into a local val lets the null checks below smart-cast it inside
        // both column lambdas.
        val journey = stats.journey
        StatsColumns(
            {
                StatsSummaryCard(stats = stats)
                if (journey != null) {
                    JourneyStatsCard(journey = journey, palm = color)
                }
            },
            {
                // The timeline card is left out entirely when the journey has no milestones,
                // rather than drawn with an empty body.
                if (journey != null && journey.milestoneList.isNotEmpty()) {
                    JourneyItemsList(journey = journey, palm = color)
                }
                // The last argument is a plus sign followed by the locale-formatted recentTotal.
                BarChartCard(
                    stats.recentActivity,
                    color,
                    stringResource(StringRes.last_30_days_title),
                    { onBarSelected("project_last_30") },
                    "+" + formatInteger(stats.recentTotal, locale)
                )
                // The button needs both a journey and a callback. A missing journey hides it even
                // when a handler is supplied.
                if (journey != null && onButtonClick != null) {
                    Button(
                        onClick = onButtonClick,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colors.accent,
                            contentColor = colors.onAccent
                        )
                    ) {
                        Text(text = stringResource(StringRes.stats_button_label))
                    }
                }
            }
        )
    }
}

/**
 * Shows the task count as a large value followed by a singular or plural word. A checklist line is
 * added under it only when checklistItemCount is positive.
 */
@Composable
private fun StatsSummaryCard(stats: ProjectStats) {
    val colors = chartColors()
    val locale = currentLocale()
    StatsCard(padding = 2.dp) {
        UppercaseLabel(text = stringResource(StringRes.stats_tasks_title))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = formatInteger(stats.taskCount, locale),
                color = colors.text,
                style = ChartTypography.value
            )
            // The word is picked by an exact match with 1, so counts 0 and 2 both use task_other.
            // The bottom padding lifts the label against the bottom-aligned number.
            Text(
                text = stringResource(if (stats.taskCount == 1) StringRes.task_one else StringRes.task_other),
                color = colors.text,
                modifier = Modifier.padding(bottom = 10.dp),
                style = ChartTypography.label
            )
        }
        if (stats.checklistItemCount > 0) {
            Text(
                text = quantityStringResource(
                    stats.checklistItemCount,
                    StringRes.checklist_items_one,
                    StringRes.checklist_items_other,
                    formatInteger(stats.checklistItemCount, locale)
                ),
                color = colors.muted,
                style = TextStyle(fontSize = 14.sp)
            )
        }
    }
}

/**
 * Draws the journey chart with axis labels built from the journey. It also passes a description
 * string that combines the task count with the project's start and end dates in long form.
 */
@Composable
private fun JourneyStatsCard(journey: ProjectJourneyCard, palm: Color) {
    val locale = currentLocale()
    StatsCard(padding = 12.dp) {
        StatsText(text = stringResource(StringRes.journey_title))
        journeyChart(
            card = journey,
            palm = palm,
            axisLabels = axisLabels(journey, locale),
            description = stringResource(
                StringRes.journey_summary,
                formatInteger(journey.taskCount, locale),
                formatLongDate(journey.projectStart, locale),
                formatLongDate(journey.projectEnd, locale)
            )
        )
    }
}

/**
 * Draws milestones as a vertical timeline. Each row has a ringed dot and connector on the left and
 * the title and date on the right.
 */
@Composable
private fun JourneyItemsList(journey: ProjectJourneyCard, palm: Color) {
    val colors = chartColors()
    val locale = currentLocale()
    // The current year is read during composition using the system default time zone.
    val currentYear = LocalDate.now().year
    // Dates carry the year once any milestone lies outside the current year
    val showDate = journey.milestoneList.any { it.milestoneDate.year != currentYear }

    StatsCard(padding = 0.dp) {
        StatsText(
            text = stringResource(StringRes.milestones_title),
            modifier = Modifier.padding(bottom = 8.dp)
        )
        journey.milestoneList.forEachIndexed { i, milestone ->
            val isLast = i == journey.milestoneList.lastIndex
            val titleText = milestone.milestoneTitle

            // IntrinsicSize.Min sets the row's height from its content. That height lets the
            // marker column's fillMaxHeight match the text column, so the connector reaches the
            // next row.
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Column(
                    modifier = Modifier.width(12.dp).fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier.padding(top = 4.dp).size(12.dp).clip(CircleShape).border(3.dp, palm, CircleShape)
                    )
                    // The connector takes whatever height is left below the dot. The last row
                    // paints it with Color.Transparent instead of the border colour, so the track does not
                    // continue past the final milestone.
                    Box(
                        modifier = Modifier.width(2.dp).weight(1f).background(if (isLast) Color.Transparent else colors.border)
                    )
                }
                // The 16.dp gap sits inside the row, so the connector line also runs through it.
                // The last row has no gap.
                Column(
                    modifier = Modifier.padding(bottom = if (isLast) 0.dp else 16.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        text = titleText,
                        color = colors.text,
                        style = TextStyle(
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 15.sp
                        )
                    )

                    // The format is chosen once for the whole list, so all rows share it. For
                    // example, one milestone with a different year makes every row use the medium
                    // date.
                    val dateDesc = if (showDate) {
                        formatMediumDate(milestone.milestoneDate, locale)
                    } else {
                        formatMonthDay(milestone.milestoneDate, locale)
                    }
                    Text(
                        text = dateDesc,
                        color = colors.muted,
                        style = ChartTypography.caption
                    )
                }
            }
        }
    }
}

/**
 * This chooses per date, unlike the milestone list. A date whose year equals LocalDate.now().year shows only
 * month and day; any other date shows the medium date.
 */
fun LocalDate.formatDay(locale: Locale): String {
    // LocalDate.now() is read on every call, so the same date can switch format once the year
    // changes.
    val isThisYear = year == LocalDate.now().year
    return if (isThisYear) {
        formatMonthDay(this, locale)
    } else {
        formatMediumDate(this, locale)
    }
}
