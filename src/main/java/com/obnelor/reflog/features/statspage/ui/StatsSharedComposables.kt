package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.stats.Breakdown
import app.stats.BreakdownKind
import app.stats.BreakdownRow
import app.stats.Granularity
import app.stats.HabitSummaryRow
import app.stats.MonthCount
import app.stats.RowKind
import app.stats.StatsBucket
import app.stats.YearCount
import com.obnelor.reflog.R
import com.obnelor.reflog.features.statspage.ui.charts.BarChart
import com.obnelor.reflog.features.statspage.ui.charts.MonthBar
import com.obnelor.reflog.features.statspage.ui.charts.MonthBars
import com.obnelor.reflog.features.statspage.ui.charts.buildAxisLabels
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/*
 * The pieces the stats screens (stats page, project, habit and tag stats) share: the two-pane
 * layout, headers, messages, list cards, selectors, breakdown and bar cards.
 */

/** Two panes side by side on a wide screen (600dp and more), else one below the other. */
@Composable
fun StatsColumns(first: @Composable ColumnScope.() -> Unit, second: @Composable ColumnScope.() -> Unit) {
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        if (maxWidth >= 600.dp) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) { first() }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) { second() }
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                first()
                second()
            }
        }
    }
}

/** The message a stats screen shows in place of its charts when there is nothing to count. */
@Composable
fun EmptyMessage(text: String) {
    StatsCard {
        Text(text, color = statsColors().muted, style = StatsTextStyles.body)
    }
}

/** A card title with a modifier (e.g. a weight in a row). */
@Composable
fun CardTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier, color = statsColors().text, style = StatsTextStyles.cardTitle)
}

/** A card's title with a muted second line (the range it covers). */
@Composable
fun StatsCardHeader(title: String, subtitle: String) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        CardTitle(title)
        Text(subtitle, color = statsColors().muted, style = StatsTextStyles.caption)
    }
}

/** The head of a detail stats screen: a colour dot, the name and its muted labels. */
@Composable
fun StatsHeader(title: String, color: Color, labels: List<String>) {
    val colors = statsColors()
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            androidx.compose.foundation.layout.Box(Modifier.size(12.dp).clip(CircleShape).background(color))
            Text(title, color = colors.text, style = StatsTextStyles.headline)
        }
        labels.forEach { Text(it, color = colors.muted, style = StatsTextStyles.body) }
    }
}

/** The line between the rows of a list card. */
@Composable
fun StatsDivider() {
    HorizontalDivider(color = statsColors().border)
}

/** The padding of a card whose rows reach its edges: none, the rows pad themselves. */
internal fun listCardPadding(): PaddingValues = PaddingValues(0.dp)

/** A tappable row of at least [minHeight] dp, read out as [description]. */
@Composable
fun ClickableCard(onClick: () -> Unit, minHeight: Int, description: String, content: @Composable () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .heightIn(min = minHeight.dp)
            .clickable(onClick = onClick)
            .clearAndSetSemantics { contentDescription = description },
        verticalArrangement = Arrangement.Center,
    ) { content() }
}

/** Clears a selection when the element is tapped outside its own tappable children. */
fun Modifier.clearOnTap(onTap: () -> Unit): Modifier = pointerInput(onTap) { detectTapGestures { onTap() } }

/** A row of chips of which exactly one is selected. */
@Composable
fun <T> SegmentedSelector(options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { (value, label) ->
            FilterChip(selected = value == selected, onClick = { onSelect(value) }, label = { Text(label) })
        }
    }
}

/** A locked section's message with the button that opens the upgrade. */
@Composable
fun UnlockPrompt(text: String, onUnlock: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text, color = statsColors().muted, style = StatsTextStyles.body)
        TextButton(onClick = onUnlock) { Text(stringResource(R.string.stats_unlock)) }
    }
}

/**
 * The rows of a breakdown, each with its share of the peak as a bar. Rows with an id open through
 * [onClick] when it is given; [kind] PRIORITY labels rows by their priority.
 */
@Composable
fun BreakdownChart(breakdown: Breakdown, kind: BreakdownKind?, onClick: ((String) -> Unit)?) {
    val colors = statsColors()
    val locale = currentLocale()
    val peak = breakdown.peakCount.coerceAtLeast(1)
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        (breakdown.rows + listOfNotNull(breakdown.extra)).forEach { row ->
            val color = when {
                row.priority != null -> colors.colorForPriority(row.priority)
                row.color != null -> colors.resolveColor(row.color)
                else -> colors.muted
            }
            val id = row.id
            val rowModifier = if (onClick != null && id != null && row.kind == RowKind.ITEM) {
                Modifier.clickable { onClick(id) }
            } else Modifier
            Column(rowModifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(breakdownRowLabel(row, kind), color = colors.text, style = StatsTextStyles.body)
                    Text(formatInteger(row.count, locale), color = colors.muted, style = StatsTextStyles.label)
                }
                androidx.compose.foundation.layout.Box(
                    Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(colors.track)
                ) {
                    androidx.compose.foundation.layout.Box(
                        Modifier.fillMaxWidth(row.count.toFloat() / peak).height(6.dp).clip(RoundedCornerShape(3.dp)).background(color)
                    )
                }
            }
        }
    }
}

/** The breakdown rows of the stats page; every row with an id opens through [onClick]. */
@Composable
fun BreakdownList(breakdown: Breakdown, onClick: (String) -> Unit) = BreakdownChart(breakdown, null, onClick)

@Composable
private fun breakdownRowLabel(row: BreakdownRow, kind: BreakdownKind?): String = when (row.kind) {
    RowKind.OTHER -> stringResource(R.string.stats_breakdown_other)
    RowKind.NONE -> stringResource(R.string.stats_breakdown_none)
    RowKind.ITEM -> row.name ?: row.priority?.name?.lowercase()?.replaceFirstChar { it.uppercase() }
        ?: if (kind == BreakdownKind.PRIORITY) "" else row.id.orEmpty()
}

/** A card of bars per day with a title, a badge on its right and a tap report [onSelected]. */
@Composable
fun BarChartCard(buckets: List<StatsBucket>, color: Color, title: String, onSelected: () -> Unit, badge: String? = null) {
    val colors = statsColors()
    val locale = currentLocale()
    var selected by remember(buckets) { mutableStateOf<Int?>(null) }
    StatsCard {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            CardTitle(title, Modifier.weight(1f))
            if (badge != null) Text(badge, color = color, style = StatsTextStyles.label)
        }
        BarChart(
            values = buckets.map { it.count },
            selectedIndex = selected,
            onSelect = { index ->
                selected = index
                if (index != null) onSelected()
            },
            barColor = color.copy(alpha = 0.45f),
            highlightedBarColor = color,
            valueLabelColor = colors.onAccent,
            axisLabels = buildAxisLabels(buckets.size, axisLabelIndices(buckets.size)) { index ->
                dates.formatDayMonth(buckets[index].span.start, locale)
            },
            summary = title,
            barDescription = { index -> "${dates.formatDayMonth(buckets[index].span.start, locale)}: ${formatInteger(buckets[index].count, locale)}" },
        )
    }
}

/**
 * A card of one bar per month (newest at the end edge) under a [label]; while [locked] the bars
 * are faded and an unlock prompt follows. A tap on a bar reports [onSelected].
 */
@Composable
fun MonthBarsCard(
    months: List<MonthCount>,
    color: Color,
    locked: Boolean,
    label: String,
    onUnlock: () -> Unit,
    onSelected: () -> Unit,
    barDescription: @Composable (MonthCount) -> String,
) {
    val locale = currentLocale()
    val bars = months.asReversed().map { month ->
        MonthBar(
            month.count,
            month.month.formatShortMonth(locale),
            if (month.month.monthValue == 1 || month == months.first()) month.month.year.toString() else null,
            barDescription(month),
        )
    }
    CountBarsCard(bars, color, locked, label, onUnlock, onSelected)
}

/** Like [MonthBarsCard], one bar per year. */
@Composable
fun YearBarsCard(
    years: List<YearCount>,
    color: Color,
    locked: Boolean,
    label: String,
    onUnlock: () -> Unit,
    onSelected: () -> Unit,
    barDescription: @Composable (YearCount) -> String,
) {
    val bars = years.asReversed().map { year -> MonthBar(year.count, year.year.toString(), null, barDescription(year)) }
    CountBarsCard(bars, color, locked, label, onUnlock, onSelected)
}

@Composable
private fun CountBarsCard(bars: List<MonthBar>, color: Color, locked: Boolean, label: String, onUnlock: () -> Unit, onSelected: () -> Unit) {
    var selected by remember(bars.size) { mutableStateOf<Int?>(null) }
    StatsCard {
        Text(label, color = statsColors().text, style = StatsTextStyles.body)
        LockedContent(locked) {
            MonthBars(
                bars = bars,
                color = color,
                selected = selected,
                onSelect = { index ->
                    selected = index
                    if (index != null) onSelected()
                },
                contentPadding = PaddingValues(0.dp),
            )
        }
        if (locked) {
            TextButton(onClick = onUnlock) { Text(stringResource(R.string.stats_unlock)) }
        }
    }
}

/** Two counts side by side, each over its label; a null first count leaves its column out. */
@Composable
fun SummaryCounts(firstCount: Int?, firstLabel: String, secondCount: Int, secondLabel: String) {
    val colors = statsColors()
    val locale = currentLocale()
    StatsCard {
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            if (firstCount != null) {
                Column(Modifier.weight(1f)) {
                    Text(formatInteger(firstCount, locale), color = colors.text, style = StatsTextStyles.value)
                    Text(firstLabel, color = colors.muted, style = StatsTextStyles.caption)
                }
            }
            Column(Modifier.weight(1f)) {
                Text(formatInteger(secondCount, locale), color = colors.text, style = StatsTextStyles.value)
                Text(secondLabel, color = colors.muted, style = StatsTextStyles.caption)
            }
        }
    }
}

/** The habit's facts: its best month (if given) and the day it was last done. */
@Composable
fun HabitFacts(topMonth: MonthCount?, lastDone: LocalDate?, today: LocalDate) {
    val colors = statsColors()
    val locale = currentLocale()
    StatsCard {
        if (topMonth != null) {
            StatsSectionLabel(stringResource(R.string.stats_best_month))
            Text(
                "${topMonth.month.formatMonthWithinYear(locale, today)} · ${formatInteger(topMonth.count, locale)}",
                color = colors.text,
                style = StatsTextStyles.body,
            )
        }
        if (lastDone != null) {
            StatsSectionLabel(stringResource(R.string.stats_last_done))
            Text(formatMediumDate(lastDone, locale), color = colors.text, style = StatsTextStyles.body)
        }
    }
}

/**
 * The stats page's habits (repeating tasks) done in [rangeLabel]: one row each, marker, name, total
 * and the count in the range; a row opens the habit's stats through [onClick].
 */
@Composable
fun HabitList(habits: List<HabitSummaryRow>, rangeLabel: String, onClick: (String) -> Unit) {
    val colors = statsColors()
    val locale = currentLocale()
    StatsCard(contentPadding = listCardPadding(), spacing = 0.dp) {
        StatsCardHeader(stringResource(R.string.stats_habits_title), rangeLabel)
        habits.forEachIndexed { index, habit ->
            if (index > 0) StatsDivider()
            val caption = stringResource(R.string.stats_habit_total, formatInteger(habit.total, locale))
            val description = listOf(habit.name, formatInteger(habit.inRange, locale), rangeLabel, caption).joinToString(", ")
            ClickableCard({ onClick(habit.id) }, 60, description) {
                Row(
                    Modifier.padding(horizontal = 16.dp, vertical = 12.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    HabitListRowContent(colors, habit, caption).renderListRow(this)
                }
            }
        }
    }
}

/** The colour marker at the start of a list row. */
@Composable
fun ColorIndicator(color: Color) {
    androidx.compose.foundation.layout.Box(Modifier.size(10.dp).clip(CircleShape).background(color))
}

/** The count at the end of a list row. */
@Composable
fun RowTrailingValue(value: Int) {
    Text(formatInteger(value, currentLocale()), color = statsColors().text, style = StatsTextStyles.label)
}

/** The habits most done with a tag in [rangeLabel], each opening through [onClick]. */
@Composable
fun TopEntriesCard(entries: List<HabitSummaryRow>, rangeLabel: String, onClick: (String) -> Unit) {
    val colors = statsColors()
    val locale = currentLocale()
    StatsCard(contentPadding = listCardPadding(), spacing = 0.dp) {
        StatsCardHeader(stringResource(R.string.stats_top_entries_title), rangeLabel)
        entries.forEachIndexed { index, entry ->
            if (index > 0) StatsDivider()
            val count = formatInteger(entry.inRange, locale)
            ClickableCard({ onClick(entry.id) }, 52, "${entry.name}, $count") {
                Row(
                    Modifier.padding(horizontal = 16.dp, vertical = 12.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    androidx.compose.foundation.layout.Box(Modifier.size(10.dp).clip(CircleShape).background(colors.resolveColor(entry.color)))
                    Text(entry.name, Modifier.weight(1f), color = colors.text, style = StatsTextStyles.body)
                    Text(count, color = colors.muted, style = StatsTextStyles.label)
                }
            }
        }
    }
}

/** The tag's current and longest run of days, and its last entry. */
@Composable
fun StreakCard(current: Int, longest: Int, lastEntry: LocalDate?) {
    val colors = statsColors()
    val locale = currentLocale()
    StatsCard {
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            Column(Modifier.weight(1f)) {
                Text(formatInteger(current, locale), color = colors.text, style = StatsTextStyles.value)
                Text(stringResource(R.string.stats_current_streak), color = colors.muted, style = StatsTextStyles.caption)
            }
            Column(Modifier.weight(1f)) {
                Text(formatInteger(longest, locale), color = colors.text, style = StatsTextStyles.value)
                Text(stringResource(R.string.stats_longest_streak), color = colors.muted, style = StatsTextStyles.caption)
            }
        }
        if (lastEntry != null) {
            Text(stringResource(R.string.stats_last_entry, formatMediumDate(lastEntry, locale)), color = colors.muted, style = StatsTextStyles.caption)
        }
    }
}

/** The title of one bar of the stats page: its day, week start, month or year. */
internal fun periodTitle(start: LocalDate, period: Granularity, locale: Locale, crossYear: Boolean): String = when (period) {
    Granularity.DAY, Granularity.WEEK ->
        if (crossYear) formatMediumDate(start, locale) else dates.formatDayMonth(start, locale)
    Granularity.MONTH ->
        if (crossYear) YearMonth.from(start).formatMonthYear(locale)
        else YearMonth.from(start).format(DateTimeFormatter.ofPattern("LLLL", locale))
    Granularity.YEAR -> start.year.toString()
}

/** The span one bar covers, read out in full (a week as its first and last day). */
internal fun periodRange(start: LocalDate, period: Granularity, locale: Locale): String = when (period) {
    Granularity.DAY -> start.formatLongDate(locale)
    Granularity.WEEK -> "${start.formatLongDate(locale)} – ${start.plusDays(6).formatLongDate(locale)}"
    Granularity.MONTH -> YearMonth.from(start).formatMonthYear(locale)
    Granularity.YEAR -> start.year.toString()
}

/** The short axis label under a bar. */
internal fun periodAxisLabel(start: LocalDate, period: Granularity, locale: Locale): String = when (period) {
    Granularity.DAY, Granularity.WEEK -> dates.formatDayMonth(start, locale)
    Granularity.MONTH -> YearMonth.from(start).formatShortMonth(locale)
    Granularity.YEAR -> start.year.toString()
}
