/*
 * Renders the statistics screen for one habit from a HabitStatsState. StatsContent chooses a chart
 * granularity from the habit template's repeat mode and interval, falling back to DAYS when there
 * is no template, and lays out two columns. The first column holds a window title, a recent-window
 * chart (30 days, 12 months or nothing) and a per-month or per-year history chart. The second
 * holds the year card and habit facts. When historyUnlocked is false, the year arrows are hidden
 * and the history charts are wrapped in LockedContent with unlock prompts that go back through
 * StatsCallbacks.
 */
package com.obnelor.reflog.features.statspage.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.reminders.describeRepeat
import com.obnelor.reflog.features.statspage.HabitStatsState
import com.obnelor.reflog.features.statspage.data.HabitStatsData
import com.obnelor.reflog.features.statspage.ui.charts.buildAxisLabels as axisLabels
import com.obnelor.reflog.features.statspage.ui.charts.AxisLabels as drawAxisLabels
import com.obnelor.reflog.features.statspage.ui.charts.MonthRows as monthRowBars
import com.obnelor.reflog.features.statspage.ui.charts.DoneBars as recentDaysChart
import com.obnelor.reflog.features.statspage.ui.charts.recentMonthsChart
import dates.formatDayLabel
import java.time.YearMonth
import app.stats.ChartGranularity
import app.stats.HabitStats
import java.util.Locale
import com.obnelor.reflog.features.statspage.ui.stringResource as quantityString
import com.obnelor.reflog.features.statspage.ui.formatInteger as formatNumber
import com.obnelor.reflog.features.statspage.ui.UnlockPrompt as UnlockMessage

@Composable
private fun headerLabels(data: HabitStatsData): List<String> {
    // Without a template the header gets no labels at all, even when the habit has a project or
    // tags.
    val template = data.template ?: return emptyList()
    val context = LocalContext.current
    val repeatDescription = describeRepeat(template.metadataValue, context, template.repeatModeValue)
    // Without a project, the alphabetically first tag labels the habit.
    val groupLabel = data.project?.title
        ?: data.stats.habitIdentity.tags.minByOrNull { it.label.lowercase(Locale.ROOT) }?.label
    // A blank repeat description is dropped, so the list has zero, one or two entries, with the
    // repeat description before the group label.
    return listOfNotNull(if (repeatDescription.isBlank()) null else repeatDescription, groupLabel)
}

@Composable
private fun periodLabel(stats: HabitStats): String {
    val locale = currentLocale()
    val firstMonth = stats.firstDone?.let { formatMonthYear(YearMonth.from(it), locale) } ?: ""
    // Exactly one completion uses the singular string. Every other count, zero included, uses the
    // counted form with the number formatted for the current locale.
    return if (stats.doneCount == 1) {
        stringResource(StringRes.stats_done_once_since, stats.habitIdentity.title, firstMonth)
    } else {
        stringResource(
            StringRes.stats_done_times_since,
            stats.habitIdentity.title,
            formatNumber(stats.doneCount, locale),
            firstMonth,
        )
    }
}

@Composable
private fun yearCard(
    stats: HabitStats,
    color: Color,
    selectedYear: Int,
    locked: Boolean,
    onSelectYear: (Int) -> Unit,
    onUnlock: () -> Unit,
) {
    val colors = statsColors()
    val locale = currentLocale()
    val years = stats.years
    val context = LocalContext.current
    StatsCard(
        padding = PaddingValues(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 12.dp),
        spacing = 10.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CardTitle(stringResource(StringRes.stats_year_title), Modifier.weight(1f))
            // Switching years is only offered once the history is unlocked.
            if (!locked) {
                // The arrows are enabled only while selectedYear lies strictly between the first
                // and last entries of years. Each tap moves the selection by exactly one year.
                val first = years.firstOrNull()
                val canGoBack = first != null && selectedYear > first
                val last = years.lastOrNull()
                val canGoForward = last != null && selectedYear < last
                IconButton(onClick = { onSelectYear(selectedYear - 1) }, enabled = canGoBack) {
                    // The tint follows the enabled state: accent when the arrow can be used,
                    // border colour when it cannot.
                    Icon(
                        Icons.Filled.KeyboardArrowLeft,
                        stringResource(StringRes.stats_previous_year),
                        tint = if (canGoBack) colors.accent else colors.border,
                    )
                }
                Text(
                    text = selectedYear.toString(),
                    modifier = Modifier.widthIn(min = 40.dp),
                    color = colors.text,
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium),
                )
                IconButton(onClick = { onSelectYear(selectedYear + 1) }, enabled = canGoForward) {
                    Icon(
                        Icons.Filled.KeyboardArrowRight,
                        stringResource(StringRes.stats_next_year),
                        tint = if (canGoForward) colors.accent else colors.border,
                    )
                }
            }
        }
        // The first lambda gives each row its short month text. The second builds the per-bar
        // label from the month with its year and the row's count.
        LockedContent(locked) {
            monthRowBars(
                stats.monthsOfYear(selectedYear),
                color,
                { formatMonth(it.month, locale) },
                { row ->
                    context.getString(
                        StringRes.stats_bar_label,
                        formatMonthYear(row.month, locale),
                        formatNumber(row.count, locale),
                    )
                },
            )
        }
        // The prompt appears beneath the locked chart and names the month of the first completion.
        if (locked) {
            val firstMonth = stats.firstDone?.let { formatMonthYear(YearMonth.from(it), locale) } ?: ""
            UnlockMessage(stringResource(StringRes.stats_unlock_history, firstMonth), onUnlock)
        }
    }
}

@Composable
private fun yearsChart(
    stats: HabitStats,
    color: Color,
    locked: Boolean,
    onUnlock: () -> Unit,
    onBarSelected: (String) -> Unit,
) {
    val locale = currentLocale()
    val yearCounts = stats.yearCounts
    val label = periodLabel(stats)
    // The selection callback always receives the fixed key "habit_years", whichever bar was
    // chosen. The trailing lambda formats each bar's label from its year and count.
    YearBarsCard(yearCounts, color, locked, label, onUnlock, { onBarSelected("habit_years") }) {
        stringResource(StringRes.stats_bar_label, it.year.toString(), formatNumber(it.count, locale))
    }
}

@Composable
fun StatsContent(state: HabitStatsState, callbacks: StatsCallbacks) {
    StatsScaffold("", false, state.isLoading, callbacks.onBack) {
        // While data is null, for example during loading, the scaffold body stays empty.
        val data = state.data ?: return@StatsScaffold
        val stats = data.stats
        val color = statsColors().colorFor(stats.habitIdentity.color)
        StatsHeader(stats.habitIdentity.title, color, headerLabels(data))
        val template = data.template
        // The repeat mode and its interval decide between DAYS, MONTHS and NONE. No template means
        // DAYS.
        val period = template?.let { ChartGranularity.fromRepeat(it.repeatModeValue, it.metadataValue.interval) }
            ?: ChartGranularity.DAYS
        // A habit that has never been done shows only the window title and the window chart, with
        // no history chart, year card or facts.
        if (stats.doneCount == 0) {
            StatsColumns(
                { windowTitle(stats, period) },
                { statsWindowCharts(stats, period, color) },
            )
            return@StatsScaffold
        }
        // Both the history chart and the year card share this one flag but report unlocking
        // through different callbacks: onUnlockMonths for the history chart and onUnlockEveryDay
        // for the year card.
        val locked = !state.historyUnlocked
        StatsColumns(
            {
                windowTitle(stats, period)
                statsWindowCharts(stats, period, color)
                // The daily granularity pairs with month bars. MONTHS and NONE both fall through
                // to year bars.
                if (period == ChartGranularity.DAYS) {
                    monthsChart(stats, color, locked, callbacks.onUnlockMonths, callbacks.onBarSelected)
                } else {
                    yearsChart(stats, color, locked, callbacks.onUnlockMonths, callbacks.onBarSelected)
                }
            },
            {
                yearCard(stats, color, state.selectedYear, locked, callbacks.onSelectYear, callbacks.onUnlockEveryDay)
                val topMonth = stats.topMonth
                // The top month is passed only for DAYS granularity. Other granularities hand
                // HabitFacts a null.
                HabitFacts(if (period == ChartGranularity.DAYS) topMonth else null, stats.lastDone, stats.currentDay)
            },
        )
    }
}

@Composable
private fun monthsCard(stats: HabitStats, color: Color) {
    val locale = currentLocale()
    // This anchors the twelve-month axis: index i maps to currentMonth minus (11 - i) months.
    // Index 11 is the current month and index 0 is eleven months earlier.
    val currentMonth = YearMonth.from(stats.currentDay)
    StatsCard {
        CardTitle(stringResource(StringRes.stats_months_title))
        recentMonthsChart(
            stats.recentMonths,
            color,
            stringResource(StringRes.stats_months_count, formatNumber(stats.countDoneWithinYear, locale)),
        )
        // Labels every third month of the last twelve: indices 2, 5, 8 and 11.
        val ticks = (2 until 12 step 3).toList()
        // For example, tick 2 is labelled with the month nine months before currentMonth.
        drawAxisLabels(axisLabels(12, ticks) { formatMonth(currentMonth.minusMonths(11L - it), locale) })
    }
}

@Composable
private fun daysCard(stats: HabitStats, color: Color) {
    val locale = currentLocale()
    // The window is the 30 days ending on currentDay. Index 0 is firstDay, 29 days earlier, and
    // index 29 is currentDay itself.
    val firstDay = stats.currentDay.minusDays(29L)
    StatsCard {
        CardTitle(stringResource(StringRes.stats_days_title))
        recentDaysChart(
            stats.recentDays,
            color,
            stringResource(StringRes.stats_days_count, formatNumber(stats.countRecentDone, locale)),
        )
        val ticks = evenlySpacedIndices(30)
        // Each tick index i is labelled with the date firstDay plus i days.
        drawAxisLabels(axisLabels(30, ticks) { formatDayLabel(firstDay.plusDays(it.toLong()), locale) })
    }
}

@Composable
private fun monthsChart(
    stats: HabitStats,
    color: Color,
    locked: Boolean,
    onUnlock: () -> Unit,
    onBarSelected: (String) -> Unit,
) {
    val locale = currentLocale()
    val monthCounts = stats.monthCounts
    val label = periodLabel(stats)
    // This mirrors yearsChart but reports the key "habit_months" and labels each bar with its
    // month, year and count.
    MonthBarsCard(monthCounts, color, locked, label, onUnlock, { onBarSelected("habit_months") }) {
        stringResource(StringRes.stats_bar_label, formatMonthYear(it.month, locale), formatNumber(it.count, locale))
    }
}

@Composable
private fun statsWindowCharts(stats: HabitStats, period: ChartGranularity, color: Color) {
    // NONE draws no window chart, so the title from windowTitle stands alone in that column.
    when (period) {
        ChartGranularity.DAYS -> daysCard(stats, color)
        ChartGranularity.MONTHS -> monthsCard(stats, color)
        ChartGranularity.NONE -> Unit
    }
}

@Composable
private fun windowTitle(stats: HabitStats, period: ChartGranularity) {
    val locale = currentLocale()
    val firstDone = stats.firstDone
    // NONE has no recent window, so recentCount is null and only the total is meaningful.
    val recentCount: Int? = when (period) {
        ChartGranularity.DAYS -> stats.countRecentDone
        ChartGranularity.MONTHS -> stats.countDoneWithinYear
        ChartGranularity.NONE -> null
    }
    // The singular resource is used only when recentCount is exactly 1. The else branch covers
    // both MONTHS and NONE.
    val recentLabelRes = when (period) {
        ChartGranularity.DAYS -> if (recentCount == 1) StringRes.stats_days_window_count_one else StringRes.stats_days_window_count
        else -> if (recentCount == 1) StringRes.stats_months_window_count_one else StringRes.stats_months_window_count
    }
    val recentLabel = stringResource(recentLabelRes)
    val totalCount = stats.doneCount
    // Before any completion the total label is the not-done-yet text. Otherwise the singular or
    // plural resource is chosen by doneCount and filled with the locale-formatted date of the
    // first completion.
    val totalLabel = if (firstDone == null) {
        stringResource(StringRes.stats_not_done_yet)
    } else {
        quantityString(
            stats.doneCount,
            StringRes.stats_total_since_singular,
            StringRes.stats_total_since_plural,
            formatDate(firstDone, locale),
        )
    }
    // recentCount may be null here, while totalCount is always the habit's full done count.
    SummaryCounts(recentCount, recentLabel, totalCount, totalLabel)
}
