/*
 * Draws the statistics page: a scaffold with a range selector on top, then either an empty message
 * with an optional all-time card or two adaptive columns of cards, plus a date-range dialog for
 * custom ranges. Every range choice from the chips or the dropdown goes through the onSelect
 * lambda in statsScreen. That lambda sends locked premium presets to the unlock callback, opens
 * the dialog for the custom preset and passes any other preset to onSelectRange. The dialog's
 * millisecond results become local dates in the system time zone before they reach onCustomRange.
 * Each card takes its colors from statsColors and formats numbers with currentLocale.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.stats.AllTime
import app.stats.BreakdownKind
import app.stats.ProjectRow
import app.stats.StatsRange as RangePreset
import app.stats.StatsRange2 as StatsRange
import app.stats.StatsSummary
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.DateRangeDialog
import com.obnelor.reflog.features.statspage.StatsPageState
import com.obnelor.reflog.features.statspage.ui.charts.BarChart
import com.obnelor.reflog.features.statspage.ui.charts.buildAxisLabels as axisLabels
import dates.formatDayMonth
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import com.obnelor.reflog.features.statspage.ui.stringResource as quantityString
import com.obnelor.reflog.features.statspage.ui.StatsScaffold as statsScaffold
import com.obnelor.reflog.features.statspage.ui.EmptyMessage as StatsEmptyMessage
import com.obnelor.reflog.features.statspage.ui.StatsColumns as AdaptivePanes
import com.obnelor.reflog.features.statspage.ui.SegmentedSelector as StatsSegmentedChips
import com.obnelor.reflog.features.statspage.ui.UnlockPrompt as BreakdownFooter

/**
 * Entry composable for the page; it only holds local dialog visibility, and all data comes from
 * state while every change goes out through callbacks.
 */
@Composable
fun statsScreen(
    state: StatsPageState,
    isTabLayout: Boolean,
    callbacks: StatsPageCallbacks,
) {
    // Held with remember, not rememberSaveable, so an open picker closes if the activity is
    // recreated.
    var showCustomPicker by remember { mutableStateOf(false) }

    statsScaffold(
        stringResource(StringRes.stats_title),
        isTabLayout,
        state.loading,
        callbacks.onBack,
    ) {
        // The selector is drawn before the summary null check, so it stays usable while no summary
        // exists yet.
        drawRangeSelector(
            range = state.range,
            rangeUnlocked = state.rangesUnlocked,
            onSelect = { id ->
                when {
                    // The premium check comes first: a premium preset that is still locked goes to
                    // onRangeUnlock, even if it is CUSTOM, and no picker opens.
                    id.isPremium && !state.rangesUnlocked -> callbacks.onRangeUnlock(id)
                    id == RangePreset.CUSTOM -> showCustomPicker = true
                    else -> callbacks.onSelectRange(id)
                }
            },
        )

        // With no summary the block returns here, leaving the scaffold with only the range
        // selector; the loading flag passed to the scaffold is the only sign of pending data.
        val summary = state.summary ?: return@statsScaffold

        // Zero completed items replace both columns with the empty message, and only the all-time
        // card can still appear, when allTime is non-null.
        if (summary.completed == 0) {
            StatsEmptyMessage(stringResource(StringRes.stats_empty))
            state.allTime?.let { drawAllTimeCard(it) }
        } else {
            // Both column lambdas get the same state, callbacks and non-null summary; the adaptive
            // container decides how they are laid out.
            AdaptivePanes(
                { StatsColumnsContent(state, callbacks, summary)(this) },
                { StatsColumnsExtraContent(state, callbacks, summary)(this) },
            )
        }
    }

    if (showCustomPicker) {
        // The dialog is pre-filled only when the active range is already custom; for any preset it
        // opens with null start and end.
        val currentRange = state.range.takeIf { it.rangePreset == RangePreset.CUSTOM }
        DateRangeDialog(
            { startMillis, endMillis ->
                showCustomPicker = false
                // The picker closes before the callback runs; both ends are converted in the
                // system default zone, so the same millis can give a different day on a device in
                // another zone.
                callbacks.onCustomRange(millisToLocalDate(startMillis), millisToLocalDate(endMillis))
            },
            { showCustomPicker = false },
            currentRange?.firstDay,
            currentRange?.lastDay,
        )
    }
}

/**
 * Rhythm card: one bar per bucket of summary.buckets, labelled and described by the range
 * granularity, with the peak bucket preselected.
 */
@Composable
private fun drawBarChart(
    summary: StatsSummary,
    onBarSelected: (String) -> Unit,
) {
    val colors = statsColors()
    val locale = currentLocale()
    val period = summary.range.granularity
    // True when the range crosses a year boundary, for example late December into January, so
    // periodTitle can include the year in bar titles.
    val crossYear = summary.range.firstDay.year != summary.range.lastDay.year
    val buckets = summary.buckets
    // Keyed on summary.range, so a new range drops the user's bar selection back to null and
    // BarChart falls back to peakIndex; logged below is saveable and not keyed, so it survives
    // both recreation and range changes.
    var selected by remember(summary.range) { mutableStateOf<Int?>(null) }
    // Set once the first bar selection has been reported.
    var logged by rememberSaveable { mutableStateOf(false) }
    // A bucket with count 0 shows just its period title; a count of 5 gives the title, a middle
    // dot and "5" formatted for the locale.
    val barTitle = { index: Int ->
        val bucket = buckets[index]
        val title = periodTitle(bucket.span.start, period, locale, crossYear)
        if (bucket.count == 0) title else "$title \u00b7 ${formatInteger(bucket.count, locale)}"
    }
    // With a peak the summary names the total, the peak period and its count; with peakIndex null
    // the plain subtitle is used.
    val chartSummary = summary.peakIndex?.let { index ->
        stringResource(
            StringRes.stats_rhythm_peak,
            formatInteger(summary.completed, locale),
            periodRange(buckets[index].span.start, period, locale),
            formatInteger(buckets[index].count, locale),
        )
    } ?: stringResource(StringRes.stats_rhythm_subtitle)
    // Built in the composable body because quantityString is composable; the barDescription lambda
    // handed to BarChart only indexes this list, picking the one or other plural form by each
    // bucket's count.
    val barDescriptions = buckets.indices.map { index ->
        quantityString(
            buckets[index].count,
            StringRes.stats_bar_description_one,
            StringRes.stats_bar_description_other,
            periodRange(buckets[index].span.start, period, locale),
            formatInteger(buckets[index].count, locale),
        )
    }
    // A tap on the card outside a bar clears selected through clearOnTap, which again leaves the
    // peak as the chart's default.
    StatsCard(modifier = Modifier.clearOnTap { selected = null }) {
        // getValue throws if rhythmTitles has no entry for this granularity, so every granularity
        // needs a title.
        StatsCardTitle(stringResource(rhythmTitles.getValue(period)))
        // Only the first non-null selection reports "rhythm"; clearing with null, and later
        // selections, only update selected.
        BarChart(
            values = buckets.map { it.count },
            selectedIndex = selected,
            onSelect = { index ->
                selected = index
                if (index != null && !logged) {
                    logged = true
                    onBarSelected("rhythm")
                }
            },
            barColor = colors.bar,
            highlightedBarColor = colors.accent,
            valueLabelColor = colors.onAccent,
            axisLabels = axisLabels(buckets.size, axisLabelIndices(buckets.size)) { index ->
                periodAxisLabel(buckets[index].span.start, period, locale)
            },
            summary = chartSummary,
            barDescription = { index -> barDescriptions[index] },
            defaultSelectedIndex = summary.peakIndex,
            formatValueLabel = barTitle,
        )
    }
}

/**
 * Breakdown card: chips switch between project, tag and priority lists, and when locked the list
 * is wrapped and a footer offers the unlock.
 */
@Composable
private fun drawBreakdownCard(
    summary: StatsSummary,
    kind: BreakdownKind,
    locked: Boolean,
    onKind: (BreakdownKind) -> Unit,
    onUnlock: () -> Unit,
    onOpenProject: (String) -> Unit,
    onOpenTag: (String) -> Unit,
) {
    statsColors()
    val locale = currentLocale()
    // The chosen kind picks which summary breakdown is listed; the same kind also decides where a
    // row tap goes.
    val breakdown = when (kind) {
        BreakdownKind.PROJECT -> summary.byProject
        BreakdownKind.TAG -> summary.byTag
        BreakdownKind.PRIORITY -> summary.byPriority
    }
    StatsCard(spacing = 16.dp) {
        StatsCardTitle(stringResource(StringRes.stats_breakdown_title))
        StatsSegmentedChips(
            listOf(
                BreakdownKind.PROJECT to stringResource(StringRes.stats_breakdown_projects),
                BreakdownKind.TAG to stringResource(StringRes.stats_breakdown_tags),
                BreakdownKind.PRIORITY to stringResource(StringRes.stats_breakdown_priority),
            ),
            kind,
            onKind,
        )
        // Row taps open the project or tag by key; priority rows have no destination and do
        // nothing.
        LockedContent(locked) {
            BreakdownList(breakdown) { key ->
                when (kind) {
                    BreakdownKind.PROJECT -> onOpenProject(key)
                    BreakdownKind.TAG -> onOpenTag(key)
                    BreakdownKind.PRIORITY -> Unit
                }
            }
        }
        // The footer counts summary.completed for every kind, with plural strings that depend on
        // the kind; a count of 1 uses the one form.
        if (locked) {
            val count = summary.completed
            val footerText = when (kind) {
                BreakdownKind.PROJECT -> quantityString(
                    count,
                    StringRes.stats_breakdown_locked_projects_one,
                    StringRes.stats_breakdown_locked_projects_other,
                    formatInteger(count, locale),
                )
                BreakdownKind.TAG -> quantityString(
                    count,
                    StringRes.stats_breakdown_locked_tags_one,
                    StringRes.stats_breakdown_locked_tags_other,
                    formatInteger(count, locale),
                )
                BreakdownKind.PRIORITY -> quantityString(
                    count,
                    StringRes.stats_breakdown_locked_priority_one,
                    StringRes.stats_breakdown_locked_priority_other,
                    formatInteger(count, locale),
                )
            }
            BreakdownFooter(footerText, onUnlock)
        }
    }
}

/**
 * Card listing projects; each row opens its project by id and shows only the title and detail
 * text.
 */
@Composable
private fun drawProjectList(
    projects: List<ProjectRow>,
    rangeLabel: String,
    onOpen: (String) -> Unit,
) {
    val colors = statsColors()
    val locale = currentLocale()

    StatsCard(contentPadding = listCardPadding(), spacing = 0.dp) {
        StatsCardHeader(stringResource(StringRes.stats_projects_title), rangeLabel)
        // Dividers go only before rows after the first, so three projects get two dividers and an
        // empty list draws just the header.
        projects.forEachIndexed { index, project ->
            val detailText = stringResource(StringRes.stats_project_detail, formatInteger(project.detailCount, locale))
            // Only exactly 1 uses the singular word; 0 and 2 or more use the plural.
            val countText = formatInteger(project.completed, locale) + " " +
                stringResource(if (project.completed == 1) StringRes.stats_task else StringRes.stats_tasks)
            if (index > 0) {
                StatsDivider()
            }
            // The count text appears only in the joined string given to ClickableCard, as "title,
            // count, range label, detail", never in the visible row.
            ClickableCard(
                { onOpen(project.id) },
                60,
                listOf(project.title, countText, rangeLabel, detailText).joinToString(", "),
            ) {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                    Text(project.title, color = colors.text)
                    Text(detailText, color = colors.muted)
                }
            }
        }
    }
}

/**
 * Summary card: the completed total in headline style with a task word, plus a muted checklist
 * line.
 */
@Composable
private fun drawSummaryCard(
    summary: StatsSummary,
) {
    val colors = statsColors()
    val locale = currentLocale()

    StatsCard(spacing = 2.dp) {
        StatsSectionLabel(stringResource(StringRes.stats_summary_title))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                formatInteger(summary.completed, locale),
                color = colors.text,
                style = StatsTextStyles.headline,
            )
            // Bottom padding lifts the word so it sits against the bottom-aligned headline number;
            // the singular word is used only for exactly 1.
            Text(
                stringResource(if (summary.completed == 1) StringRes.stats_task else StringRes.stats_tasks),
                modifier = Modifier.padding(bottom = 10.dp),
                color = colors.text,
                style = StatsTextStyles.label,
            )
        }
        // Checklist items show only when there is at least one, so 0 leaves the card at two lines.
        if (summary.checklistItems > 0) {
            Text(
                quantityString(
                    summary.checklistItems,
                    StringRes.stats_checklist_items_one,
                    StringRes.stats_checklist_items_other,
                    formatInteger(summary.checklistItems, locale),
                ),
                color = colors.muted,
                style = TextStyle(fontSize = 14.sp),
            )
        }
    }
}

/**
 * All-time card: total, the month and year it counts from, and the last milestone passed if there
 * is one.
 */
@Composable
private fun drawAllTimeCard(
    allTime: AllTime,
) {
    val colors = statsColors()
    val locale = currentLocale()
    // Read at composition in the system zone and compared only by year with the milestone date.
    val today = LocalDate.now()

    StatsCard(
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 22.dp),
        spacing = 4.dp,
        containerColor = colors.highlight,
    ) {
        StatsSectionLabel(stringResource(StringRes.stats_all_time_title), colors.accent)
        Text(
            formatInteger(allTime.total, locale),
            color = colors.onHighlight,
            style = TextStyle(
                fontSize = 44.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-1).sp,
                lineHeight = 50.sp,
            ),
        )
        Text(
            quantityString(
                allTime.total,
                StringRes.stats_all_time_since_one,
                StringRes.stats_all_time_since_other,
                formatMonthYear(allTime.since, locale),
            ),
            color = colors.onHighlight,
            style = StatsTextStyles.body,
        )
        // Without a passed milestone the card ends after the since line, with no spacer.
        val milestone = allTime.passed ?: return@StatsCard
        Spacer(Modifier.height(6.dp))
        // The year is left out for milestones reached this year.
        val reached = if (milestone.date.year == today.year) {
            formatDayMonth(milestone.date, locale)
        } else {
            formatMediumDate(milestone.date, locale)
        }
        // The chip text joins the formatted threshold with the reached date chosen above.
        Text(
            stringResource(StringRes.stats_milestone_reached, formatInteger(milestone.threshold, locale), reached),
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(colors.chipBackground)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = colors.text,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
        )
    }
}

/**
 * Pill-shaped chip used for range presets; selection swaps both fill and border to the accent
 * color.
 */
@Composable
private fun drawFilterChip(
    text: String,
    selected: Boolean,
    trailingIcon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    val colors = statsColors()
    // The same shape is used for clip and border, so the fill and outline line up.
    val shape = RoundedCornerShape(18.dp)
    val chipModifier = Modifier
        .heightIn(min = 36.dp)
        .clip(shape)
        .background(if (selected) colors.accent else colors.chipBackground)
        .border(1.dp, if (selected) colors.accent else colors.border, shape)
        .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
    // Text padding on both sides is 14dp, except the end shrinks to 10dp when a trailing icon
    // follows.
    val textPadding = 14.dp

    Row(
        modifier = chipModifier.padding(start = textPadding, end = if (trailingIcon != null) 10.dp else textPadding),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Selected chips use onAccent for text and, through LocalContentColor, for the trailing
        // icon, so an untinted icon matches the text.
        val contentColor = if (selected) colors.onAccent else colors.text
        Text(
            text,
            color = contentColor,
            style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
        )
        if (trailingIcon != null) {
            CompositionLocalProvider(LocalContentColor provides contentColor) {
                trailingIcon()
            }
        }
    }
}

/**
 * Range selector: fixed chips, an extra chip for a selected menu preset, a "more" dropdown and a
 * caption with the dates covered.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun drawRangeSelector(
    range: StatsRange,
    rangeUnlocked: Boolean,
    onSelect: (RangePreset) -> Unit,
) {
    val colors = statsColors()
    val locale = currentLocale()
    // Plain remember, so the menu closes if the activity is recreated.
    var menuOpen by remember { mutableStateOf(false) }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The fixed presets, followed by the selected menu preset if there is one.
            val chips = listOf(RangePreset.LAST_7, RangePreset.LAST_30) +
                listOfNotNull(if (range.rangePreset in RangePreset.longRanges) range.rangePreset else null)
            // LAST_7 and LAST_30 always show; a preset from longRanges that is currently selected,
            // such as THIS_YEAR, adds a third chip so the selection stays visible.
            chips.forEach { id ->
                drawFilterChip(rangeLabel(id), range.rangePreset == id, onClick = { onSelect(id) })
            }
            // The Box anchors the dropdown to the "more" chip, which is never drawn as selected.
            Box {
                drawFilterChip(
                    stringResource(StringRes.stats_range_more),
                    false,
                    { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
                    { menuOpen = true },
                )
                // The menu lists longRanges and then CUSTOM, with distinct() dropping the repeat
                // if longRanges already holds CUSTOM; the active preset is shown in the accent
                // color.
                DropdownMenu(
                    expanded = menuOpen,
                    onDismissRequest = { menuOpen = false },
                    modifier = Modifier.widthIn(min = 230.dp),
                    containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                ) {
                    (RangePreset.longRanges + RangePreset.CUSTOM).distinct().forEach { id ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    rangeLabel(id),
                                    color = if (range.rangePreset == id) colors.accent else colors.text,
                                )
                            },
                            onClick = {
                                menuOpen = false
                                onSelect(id)
                            },
                            trailingIcon = if (id.isPremium && !rangeUnlocked) {
                                { Icon(Icons.Filled.Lock, contentDescription = null) }
                            } else {
                                // Locked premium items still call onSelect; only the lock icon
                                // marks them here, and statsScreen turns the choice into an unlock
                                // request.
                                null
                            },
                        )
                    }
                }
            }
        }
        // The caption shows the exact first and last day of the active range.
        Text(
            rangeDateSpan(range, locale),
            color = colors.muted,
            style = StatsTextStyles.caption,
        )
    }
}

/**
 * Both ends use the "MMM d, yyyy" pattern, except the start drops its year through formatDayMonth
 * when both ends fall in the same year.
 */
@Composable
private fun rangeDateSpan(range: StatsRange, locale: Locale): String {
    val formatter = DateTimeFormatter.ofPattern("MMM d, yyyy", locale)
    val start = if (range.firstDay.year == range.lastDay.year) {
        formatDayMonth(range.firstDay, locale)
    } else {
        range.firstDay.format(formatter)
    }
    return stringResource(StringRes.stats_range_span, start, range.lastDay.format(formatter))
}

/**
 * The when covers every preset, so adding a preset fails to compile until it gets a label.
 */
@Composable
fun rangeLabel(
    id: RangePreset,
): String {
    return when (id) {
        RangePreset.LAST_7 -> stringResource(StringRes.stats_range_last_7)
        RangePreset.LAST_30 -> stringResource(StringRes.stats_range_last_30)
        RangePreset.THIS_MONTH -> stringResource(StringRes.stats_range_this_month)
        RangePreset.LAST_MONTH -> stringResource(StringRes.stats_range_last_month)
        RangePreset.THIS_YEAR -> stringResource(StringRes.stats_range_this_year)
        RangePreset.CUSTOM -> stringResource(StringRes.stats_range_custom)
    }
}

/**
 * Title for a range: the preset label, or for CUSTOM a span whose detail depends on how the dates
 * fall.
 */
@Composable
fun formatRangeTitle(
    range: StatsRange,
): String {
    if (range.rangePreset != RangePreset.CUSTOM) {
        return rangeLabel(range.rangePreset)
    }

    val locale = currentLocale()
    val (start, end) = range.firstDay to range.lastDay

    // The same-year case is checked first, so January 1 to December 31 of one year shows day and
    // month, and the whole-year form applies only across several years.
    return when {
        start.year == end.year -> stringResource(
            StringRes.stats_range_span,
            formatDayMonth(start, locale),
            formatDayMonth(end, locale),
        )
        // Whole calendar years are shown as years only.
        start.dayOfYear == 1 && end.monthValue == 12 && end.dayOfMonth == 31 -> stringResource(
            StringRes.stats_range_span,
            start.year.toString(),
            end.year.toString(),
        )
        else -> {
            // Ranges across years that are not whole years show month and year at both ends.
            val formatter = DateTimeFormatter.ofPattern("MMM yyyy", locale)
            stringResource(
                StringRes.stats_range_span,
                start.format(formatter),
                end.format(formatter),
            )
        }
    }
}

/**
 * Takes the instant's calendar date in the system default zone, with the time of day dropped.
 */
private fun millisToLocalDate(millis: Long): LocalDate {
    return Instant.ofEpochMilli(millis)
        .atZone(ZoneId.systemDefault())
        .toLocalDate()
}

// The cards under the names the two columns (StatsColumnsContent, StatsColumnsExtraContent) call.
@Composable
internal fun summaryCard(summary: StatsSummary) = drawSummaryCard(summary)

/**
 * onBarSelected receives only "rhythm", at most once for each saved state of the chart.
 */
@Composable
internal fun barChart(summary: StatsSummary, onBarSelected: (String) -> Unit) = drawBarChart(summary, onBarSelected)

/**
 * Passes every argument straight to the breakdown card in the same order.
 */
@Composable
internal fun statsBreakdownSection(
    summary: StatsSummary,
    kind: BreakdownKind,
    locked: Boolean,
    onKind: (BreakdownKind) -> Unit,
    onUnlock: () -> Unit,
    onOpenProject: (String) -> Unit,
    onOpenTag: (String) -> Unit,
) = drawBreakdownCard(summary, kind, locked, onKind, onUnlock, onOpenProject, onOpenTag)

/** The project list card; the header shows the range title that each row's description repeats. */
@Composable
internal fun projectListCard(projects: List<ProjectRow>, rangeLabel: String, onOpen: (String) -> Unit) =
    drawProjectList(projects, rangeLabel, onOpen)

/**
 * Draws the same card that the empty state in statsScreen uses.
 */
@Composable
internal fun allTimeCard(allTime: AllTime) = drawAllTimeCard(allTime)
