/*
 * Renders the per-tag statistics screen from a TagStatsState and hands each user action to a
 * TagStatsCallbacks entry. StatsScreen draws the header, then splits the body into two columns,
 * delegating the summary, the monthly bars and the breakdown card to the private composables
 * below. Each of these reads the current locale itself to format counts, months and dates, and
 * chooses singular or plural resources by the count shown.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.stats.BreakdownKind
import app.stats.StatsRange
import app.stats.TagStats

import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.features.statspage.TagStatsState
import com.obnelor.reflog.features.statspage.ui.TagStatsCallbacks as StatsCallbacks
import androidx.compose.ui.graphics.Color
import com.obnelor.reflog.features.statspage.ui.StatsTextStyles as StatsTypography
import com.obnelor.reflog.features.statspage.ui.stringResource as formatPeriodLabel
import com.obnelor.reflog.features.statspage.ui.MonthBarsCard as MonthlyBarChart
import com.obnelor.reflog.features.statspage.ui.BarChartCard as Last30DaysChart
import com.obnelor.reflog.features.statspage.ui.SummaryCounts as SummaryRow

import java.time.YearMonth
import java.time.format.DateTimeFormatter

@Composable
private fun BreakdownCard(
    stats: TagStats,
    kind: BreakdownKind,
    locked: Boolean,
    callbacks: StatsCallbacks
) {
    val colors = chartColors()
    val locale = currentLocale()
    // Used only for the locked preview label; StatsScreen shows this card only when taskCount > 0,
    // so it is at least 1 here.
    val total = stats.taskCount
    StatsCard(padding = 16.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CardTitle(stringResource(ResourceIds.tagBreakdownTitle))
            Text(
                text = stringResource(ResourceIds.tagBreakdownBadge),
                color = colors.subtleText,
                style = StatsTypography.badge
            )
        }

        // Offers exactly these two kinds; a tap reports the kind through onBreakdownKindSelected,
        // and the chart below only changes when a new kind arrives as a parameter.
        SegmentedSelector(
            listOf(
                BreakdownKind.PROJECT to stringResource(ResourceIds.breakdownByProject),
                BreakdownKind.PRIORITY to stringResource(ResourceIds.breakdownByPriority)
            ),
            kind,
            callbacks.onBreakdownKindSelected
        )

        LockedContent(locked) {
            // Any kind other than PRIORITY falls back to the project breakdown with PROJECT passed
            // explicitly; only project rows get a click handler, while priority rows get null.
            when (kind) {
                BreakdownKind.PRIORITY -> BreakdownChart(stats.priorityBreakdown, kind, null)
                else -> BreakdownChart(stats.projectBreakdown, BreakdownKind.PROJECT, callbacks.onProjectClick)
            }
        }

        // The unlock prompt appears below the chart only when locked, worded by kind; with 7
        // tasks, for example, the count 7 is passed with both resource variants alongside the
        // locale-formatted "7".
        if (locked) {
            val previewLabel = when (kind) {
                BreakdownKind.PRIORITY -> formatPeriodLabel(
                    total,
                    ResourceIds.priorityBreakdownLockedOne,
                    ResourceIds.priorityBreakdownLockedMany,
                    formatInteger(total, locale)
                )
                else -> formatPeriodLabel(
                    total,
                    ResourceIds.projectBreakdownLockedOne,
                    ResourceIds.projectBreakdownLockedMany,
                    formatInteger(total, locale)
                )
            }
            UnlockPrompt(previewLabel, callbacks.onUnlockBreakdown)
        }
    }
}

@Composable
private fun MonthlyBars(
    stats: TagStats,
    total: Color,
    unlocked: Boolean,
    onUnlock: () -> Unit,
    onBarSelected: (String) -> Unit
) {
    val locale = currentLocale()
    // Month and year of the tag's first entry, or an empty string when firstDate is null, so the
    // subtitle formats never receive null.
    val highlighted = stats.firstDate?.let { formatMonthYear(YearMonth.from(it), locale) }.orEmpty()
    // Exactly one month uses the single-month wording without a count; any other value, zero
    // included, uses the counted form.
    val subtitle = if (stats.monthsCount == 1) {
        stringResource(ResourceIds.monthlyBarsSubtitleSingle, stats.name, highlighted)
    } else {
        stringResource(
            ResourceIds.monthlyBarsSubtitle,
            stats.name,
            formatInteger(stats.monthsCount, locale),
            highlighted
        )
    }
    // Whichever bar is tapped, the selection callback reports the fixed key "tag_months". The last
    // lambda builds each bar's label from its month and count: a count of 3 passes 3 with both
    // label resources, the formatted month and the formatted "3".
    MonthlyBarChart(
        stats.monthlyCounts,
        total,
        unlocked,
        subtitle,
        onUnlock,
        { onBarSelected("tag_months") },
        { point ->
            formatPeriodLabel(
                point.count,
                ResourceIds.monthBarLabelOne,
                ResourceIds.monthBarLabelMany,
                formatMonthYear(point.month, locale),
                formatInteger(point.count, locale)
            )
        }
    )
}

@Composable
fun StatsScreen(state: TagStatsState, callbacks: StatsCallbacks) {
    // While state.stats is null, the content block returns early and only the scaffold itself is
    // drawn.
    StatsScaffold("", false, state.showProgress, callbacks.onBack) {
        val stats = state.stats ?: return@StatsScaffold
        val locale = currentLocale()
        val accent = chartColors().resolveColor(stats.color)
        // "LLL" is the locale's standalone short month name followed by a four-digit year; with no
        // firstDate the header gets an empty subtitle list.
        val subtitle = stats.firstDate?.let { firstDay ->
            stringResource(
                ResourceIds.tagSinceMonth,
                YearMonth.from(firstDay).format(DateTimeFormatter.ofPattern("LLL yyyy", locale))
            )
        }
        StatsHeader(stats.name, accent, listOfNotNull(subtitle))
        // An empty tag keeps the header but replaces both columns with a single message.
        if (stats.isEmpty) {
            EmptyMessage(stringResource(ResourceIds.tagStatsEmpty))
            return@StatsScaffold
        }
        StatsColumns(
            {
                TagSummary(stats)
                Last30DaysChart(
                    stats.last30Days,
                    accent,
                    stringResource(ResourceIds.last30DaysTitle, formatInteger(stats.taskCount, locale)),
                    { callbacks.onBarSelected("tag_last30") }
                )
                MonthlyBars(
                    stats,
                    accent,
                    !state.monthsUnlocked,
                    callbacks.onUnlockMonths,
                    callbacks.onBarSelected
                )
            },
            {
                // The right column drops the breakdown when there are no tasks and drops the
                // top-entries card when the list is empty; the streak card is always shown.
                if (stats.taskCount > 0) {
                    BreakdownCard(stats, state.breakdownKind, !state.breakdownUnlocked, callbacks)
                }
                if (stats.topEntries.isNotEmpty()) {
                    TopEntriesCard(stats.topEntries, rangeLabel(StatsRange.LAST_30), callbacks.onTopEntryClick)
                }
                StreakCard(stats.currentStreak, stats.longestStreak, stats.lastEntryDate)
            }
        )
    }
}

@Composable
private fun TagSummary(stats: TagStats) {
    val locale = currentLocale()
    // The task unit picks the singular resource only for exactly one task; the months label pairs
    // the months count with the first entry's date formatted for the locale.
    SummaryRow(
        stats.taskCount,
        stringResource(
            if (stats.taskCount == 1) ResourceIds.summaryCountUnitOne else ResourceIds.summaryCountUnitMany
        ),
        stats.monthsCount,
        formatPeriodLabel(
            stats.monthsCount,
            ResourceIds.summaryMonthsOne,
            ResourceIds.summaryMonthsMany,
            formatDate(stats.firstDate!!, locale)
        )
    )
}
