package com.obnelor.reflog.features.statspage.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.calendar2.HabitIdentity
import app.dashboard.JourneyPoint
import app.dashboard.Milestone
import app.dashboard.ProjectJourneyCard
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.repeating.RepeatingTask2
import app.stats.Breakdown
import app.stats.ChartGranularity
import app.stats.Granularity
import app.stats.HabitStats
import app.stats.HabitSummaryRow
import app.stats.MonthCount
import app.stats.ProjectRow
import app.stats.ProjectStats
import app.stats.StatsBucket
import app.stats.StatsRange2
import app.stats.StatsSummary
import app.stats.TagStats
import app.stats.WorkspaceStats
import app.stats.YearCount
import app.tags.MiniTag
import com.obnelor.reflog.R
import com.obnelor.reflog.features.statspage.HabitStatsState
import com.obnelor.reflog.features.statspage.StatsPageState
import com.obnelor.reflog.features.statspage.TagStatsState
import java.time.LocalDate
import java.time.YearMonth
import java.util.Locale

/*
 * The names under which the stats screens read the stats models and the page colours. Each one
 * reads the field that stands under another name in app.stats / app.dashboard / StatsColors.
 */

// Page colours (StatsColors) under the screens' names.
internal val StatsColors.textPrimary: Color get() = text
internal val StatsColors.textSecondary: Color get() = muted
internal val StatsColors.subtleText: Color get() = muted
internal val StatsColors.bar: Color get() = track
internal val StatsColors.highlightedBar: Color get() = accent
internal val StatsColors.highlight: Color get() = container
internal val StatsColors.onHighlight: Color get() = onContainer
internal val StatsColors.chipBackground: Color get() = track
internal val StatsColors.grid: Color get() = border
internal val StatsColors.divider: Color get() = border
internal val StatsColors.basePill: Color get() = track
/** The fill of a journey milestone marker: the card colour, so the ring around it reads as hollow. */
internal val StatsColors.selectedPoint: Color get() = card
internal fun StatsColors.projectColor(color: Long): Color = resolveColor(color)
internal fun StatsColors.colorFor(color: Long): Color = resolveColor(color)

internal val StatsTextStyles.badge: TextStyle get() = label

// The week card of the user page (StatsTodaySection).
/** Days of the week with at least one completion. */
val WorkspaceStats.activeDays: Int get() = buckets.count { it.count > 0 }
val WorkspaceStats.entryCount: Int get() = completed

// Stats page project rows.
val ProjectRow.completed: Int get() = inRange
val ProjectRow.detailCount: Int get() = total

// Project stats and their journey.
val ProjectStats.colorKey: Long get() = color
val ProjectStats.name: String get() = title
val ProjectStats.recordCount: Int get() = taskCount + checklistItemCount
val ProjectStats.empty: Boolean get() = hasNoTasks
val ProjectStats.recentActivity: List<StatsBucket> get() = last30
val ProjectStats.recentTotal: Int get() = totalBucketCount
val ProjectJourneyCard.pointList: List<JourneyPoint> get() = points
val ProjectJourneyCard.milestoneList: List<Milestone> get() = milestones
val ProjectJourneyCard.projectStart: LocalDate get() = startDate
val ProjectJourneyCard.projectEnd: LocalDate get() = endDate
val JourneyPoint.pointDate: LocalDate get() = date
val Milestone.milestoneDate: LocalDate get() = date
val Milestone.milestoneTitle: String get() = title

// Habit stats.
val HabitStats.habitIdentity: HabitIdentity get() = identity
val HabitStats.doneCount: Int get() = doneTotal
val HabitStats.yearCounts: List<YearCount> get() = yearlyCounts
val HabitStats.topMonth: MonthCount? get() = peakMonth
val HabitStats.currentDay: LocalDate get() = today
val HabitStats.countDoneWithinYear: Int get() = yearDoneCount
val HabitStats.countRecentDone: Int get() = recentDoneCount
fun HabitStats.monthsOfYear(year: Int) = monthRows(year)
/** Completions per month of the last twelve months, oldest first; the last is the current month. */
val HabitStats.recentMonths: List<Int>
    get() {
        val current = YearMonth.from(today)
        return (11 downTo 0).map { back -> current.minusMonths(back.toLong()) }
            .map { month -> doneDays.count { YearMonth.from(it) == month } }
    }
val HabitIdentity.title: String get() = name
val MiniTag.label: String get() = name
val RepeatingTask2.metadataValue: RepetitionMetadata get() = metadata
val RepeatingTask2.repeatModeValue: RepeatMode get() = repeatMode
fun ChartGranularity.Companion.fromRepeat(mode: RepeatMode, interval: Int): ChartGranularity =
    chooseGranularity(mode, interval)
/** The habit's project, named as the header reads it. */
val app.sorting.Project.title: String get() = name
val HabitStatsState.isLoading: Boolean get() = loading

// Tag stats.
val TagStatsState.showProgress: Boolean get() = loading
val TagStatsState.monthsUnlocked: Boolean get() = historyUnlocked
val TagStats.taskCount: Int get() = dateCount
val TagStats.monthsCount: Int get() = months.size
val TagStats.monthlyCounts: List<MonthCount> get() = months
val TagStats.last30Days: List<StatsBucket> get() = last30
val TagStats.projectBreakdown: Breakdown get() = byProject
val TagStats.priorityBreakdown: Breakdown get() = byPriority
val TagStats.topEntries: List<HabitSummaryRow> get() = habits
val TagStats.lastEntryDate: LocalDate? get() = lastDate
/** Consecutive days up to today (or up to yesterday while today has none yet) with an entry. */
val TagStats.currentStreak: Int
    get() {
        val days = dates.toSet()
        var day = if (today in days) today else today.minusDays(1)
        var count = 0
        while (day in days) {
            count++
            day = day.minusDays(1)
        }
        return count
    }
/** The longest run of consecutive days with an entry. */
val TagStats.longestStreak: Int
    get() {
        var longest = 0
        var run = 0
        var previous: LocalDate? = null
        for (day in dates.distinct().sorted()) {
            run = if (previous != null && previous.plusDays(1) == day) run + 1 else 1
            longest = maxOf(longest, run)
            previous = day
        }
        return longest
    }

// Date forms the screens call as plain functions.
internal fun formatMonthYear(month: YearMonth, locale: Locale): String = month.formatMonthYear(locale)
internal fun formatMonth(month: YearMonth, locale: Locale): String = month.formatShortMonth(locale)
internal fun formatMediumDate(date: LocalDate, locale: Locale): String = date.formatMediumDate(locale)
internal fun formatLongDate(date: LocalDate, locale: Locale): String = date.formatLongDate(locale)
internal fun formatDate(date: LocalDate, locale: Locale): String = date.formatMediumDate(locale)
internal fun formatMonthDay(date: LocalDate, locale: Locale): String = dates.formatDayMonth(date, locale)

/** Up to five axis ticks spread over [count] bars, first and last included. */
internal fun axisLabelIndices(count: Int): List<Int> = evenlySpacedIndices(count)

/** The title of the stats page's bar chart per bucket size. */
internal val rhythmTitles: Map<Granularity, Int> = mapOf(
    Granularity.DAY to R.string.stats_rhythm_title_day,
    Granularity.WEEK to R.string.stats_rhythm_title_week,
    Granularity.MONTH to R.string.stats_rhythm_title_month,
    Granularity.YEAR to R.string.stats_rhythm_title_year,
)

// The stats page's two columns (StatsColumnsContent, StatsColumnsExtraContent) and their rows.
/** The breakdown's lock: the view model's breakdown unlock, not the date-range one. */
internal val StatsPageState.isUnlocked: Boolean get() = breakdownUnlocked
internal val StatsSummary.period: StatsRange2 get() = range
internal val StatsPageCallbacks.onChartBarClick: (String) -> Unit get() = onBarSelected
internal val StatsPageCallbacks.onBreakdownKindSelect: (app.stats.BreakdownKind) -> Unit get() = onBreakdownKind
internal val StatsPageCallbacks.onUnlockClick: () -> Unit get() = onBreakdownUnlock
internal val StatsPageCallbacks.onProjectClick: (String) -> Unit get() = onOpenProject
internal val StatsPageCallbacks.onTagClick: (String) -> Unit get() = onOpenTag
internal val StatsPageCallbacks.onHabitClick: (String) -> Unit get() = onOpenHabit
val ProjectRow.count: Int get() = inRange
val HabitSummaryRow.habitName: String get() = name
