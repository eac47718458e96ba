/*
 * Turns a chosen date range into chart data for the stats details screen. Initialize stores the
 * week start and palette and, on first use only, reads the persisted range mode to build a
 * DateRange. UpdateRange persists a changed range. Both paths end in loadData, which picks daily,
 * weekly or monthly granularity from the span and widens the range to whole weeks or months. It
 * then queries per-day and per-tag completed-task counts inside withIO and publishes both charts
 * and the range in one state update; without a palette from Initialize, the tags chart is null.
 */
package com.obnelor.reflog.features.stats.details

import actions.Action
import chart.ChartPoint
import chart.TagPoint
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.stats.charts.ChartData
import com.obnelor.reflog.features.stats.charts.TagsChartData
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.zeroAsNull
import time.util.DateUtils
import app.tags.MiniTag as Tag
import app.theme.ColorPalette
import ui.ColorUtils
import app.ui.TextResources as TextUtils2
import java.time.DayOfWeek
import com.obnelor.reflog.features.stats.details.StatsRange as StatsRangeMode
import java.time.LocalDate
import com.obnelor.reflog.R

class StatsDetailsViewModel: BaseViewModel2<StatsDetailsState>(StatsDetailsState()) {

    private val settings = SettingsPreferences.getInstance()
    private val repository = NoteRepositoryImpl.getInstance()
    /**
     * Palette from the last Initialize. createTagsChart takes its base color as the fallback tag
     * color and returns null while this is unset.
     */
    private var sourceData: ColorPalette? = null
    /**
     * Week start from Initialize; in this class only computeRange uses it, to align weekly query
     * bounds.
     */
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY
    private var formatter = DateFormatter.getInstance()

    override fun handleAction(action: Action) {
        when (action) {
            is StatsDetailsAction.Initialize -> {
                loadSettings(action.weekStart, action.palette)
            }

            is StatsDetailsAction.UpdateRange -> {
                saveRange(action.range)
            }
        }
    }

    /**
     * Any non-CUSTOM mode comes straight from DateRange.ofMode. CUSTOM reads the epoch-day bounds
     * written by saveRange, and if either comes back null from zeroAsNull the result falls back to
     * LAST_15DAYS.
     */
    private fun getRange(mode: StatsRangeMode, weekStart: DayOfWeek): DateRange {
        if (mode != StatsRangeMode.CUSTOM) {
            return DateRange.ofMode(mode, weekStart)
        }

        val start = settings.getInt("stats_date_range_start", 0).zeroAsNull()
        val end = settings.getInt("stats_date_range_end", 0).zeroAsNull()

        if (start != null && end != null) {
            return DateRange(
                mode = StatsRangeMode.CUSTOM,
                startDate = LocalDate.ofEpochDay(start.toLong()),
                endDate = LocalDate.ofEpochDay(end.toLong())
            )
        }

        return DateRange.ofMode(StatsRangeMode.LAST_15DAYS, weekStart)
    }

    /**
     * Formatter, week start and palette refresh on every call, but data loads only while the state
     * is uninitialized. Because initialized is set only when a load finishes, an Initialize
     * arriving before that starts another load.
     */
    private fun loadSettings(weekStart: DayOfWeek, paletteCopy: ColorPalette) {
        formatter = DateFormatter.getInstance()
        firstDayOfWeek = weekStart
        sourceData = paletteCopy

        if (currentState().initialized) {
            return
        }

        // With no stored mode, the id 2 is passed to fromId.
        val mode = fromId(settings.getInt("stats_range_mode", 2))
        val range = getRange(mode, weekStart)

        loadData(range)
    }

    /**
     * Widens the queried range so bucket totals cover full periods. WEEKLY moves the bounds out to
     * week edges using firstDayOfWeek, MONTHLY moves them to the first and last day of their
     * months, and DAILY keeps them.
     */
    private fun computeRange(startDate: LocalDate, endDate: LocalDate, granularity: StatsGranularity): Pair<LocalDate, LocalDate> {
        return when (granularity) {
            StatsGranularity.DAILY -> {
                Pair(startDate, endDate)
            }

            StatsGranularity.WEEKLY -> {
                Pair(
                    DateUtils.startOfWeek(startDate, firstDayOfWeek),
                    DateUtils.endOfWeek(endDate, firstDayOfWeek)
                )
            }

            StatsGranularity.MONTHLY -> {
                Pair(
                    DateUtils.startOfMonth(startDate),
                    DateUtils.endOfMonth(endDate)
                )
            }
        }
    }

    /**
     * For daily and weekly titles, both ends carry the year only when the years differ. Within one
     * year, a same-month pair shortens the start to its day of month, and otherwise to month and
     * day. Monthly titles drop the start's year when both ends share it.
     */
    private fun formatRangeTitle(granularity: StatsGranularity, start: LocalDate, end: LocalDate): String {
        return when (granularity) {
            StatsGranularity.DAILY, StatsGranularity.WEEKLY -> {
                when {
                    // different year
                    start.year != end.year -> "${formatter.formatMediumDate(start)} - ${formatter.formatMediumDate(end)}"
                    // same month
                    start.monthValue == end.monthValue -> "${formatter.formatDayOfMonth(start)} - ${formatter.formatMediumDate(end)}"
                    // different month
                    else -> "${formatter.formatMonthDay(start)} - ${formatter.formatMediumDate(end)}"
                }
            }
            StatsGranularity.MONTHLY -> {
                if (start.year == end.year) {
                    "${formatter.formatShortMonth(start)} - ${formatter.formatShortMonthYear(end)}"
                } else {
                    "${formatter.formatShortMonthYear(start)} - ${formatter.formatShortMonthYear(end)}"
                }
            }
        }
    }

    /**
     * Emits one point per day from start to end inclusive, at x = 0, 1, 2 …, and days missing from
     * stats count as 0. For example, counts 2, 0, 3 give daily points 2, 0, 3 and cumulative
     * points 2, 2, 5. Both points and extra receive the same chosen list.
     */
    private fun createDailyChart(start: LocalDate, end: LocalDate, stats: Map<LocalDate, Int>, cumulative: Boolean): ChartData {
        val labels = mutableListOf<String>()
        val data = mutableListOf<ChartPoint>()
        val extra = mutableListOf<ChartPoint>()
        var total = 0

        ReflogApp.getInstance().getLocale()
        var index = 0

        var day = start
        while (day <= end) {
            val value = stats[day] ?: 0
            total += value

            data.add(ChartPoint(index + 0f, value, day))
            extra.add(ChartPoint(index + 0f, total, day))

            labels.add(formatter.formatShortWeekday(day))

            index++
            day = day.plusDays(1)
        }

        val chartData = if (cumulative) extra else data

        val title = formatRangeTitle(StatsGranularity.DAILY, start, end)
        return ChartData(
            points = chartData,
            extra = chartData,
            labels = labels,
            granularity = StatsGranularity.DAILY,
            yLabel = TextUtils2.fromResource(R.string.chart_y_axis_label),
            xLabel = TextUtils2.fromText(""),
            title = TextUtils2.fromText(title)
        )
    }

    /**
     * Walks from the start of the first week to the end of the last, emitting one point per seven
     * days at x = 0, 1, 2 …, labelled with that week's first day. weeklyTotal resets after each
     * point but cumulativeTotal does not, so week sums 4 and 6 give 4, 6 or 4, 10.
     */
    private fun createWeeklyChart(start: LocalDate, end: LocalDate, stats: Map<LocalDate, Int>, cumulative: Boolean): ChartData {
        val labels = mutableListOf<String>()
        val weeklyPoints = mutableListOf<ChartPoint>()
        val cumulativePoints = mutableListOf<ChartPoint>()
        var weeklyTotal = 0
        var cumulativeTotal = 0
        var weeks = 0

        val app = ReflogApp.getInstance()
        val locale = app.getLocale()

        var date = DateUtils.startOfWeek(start, app.getWeekStart(locale))
        val endDate = DateUtils.endOfWeek(end, app.getWeekStart(locale))

        var weekStart = date
        var days = 0
        while (date <= endDate) {
            val value = stats[date] ?: 0
            weeklyTotal += value
            cumulativeTotal += value
            date = date.plusDays(1)
            days++

            if (days % 7 == 0) {
                weeklyPoints.add(ChartPoint(weeks + 0f, weeklyTotal, weekStart))
                cumulativePoints.add(ChartPoint(weeks + 0f, cumulativeTotal, weekStart))
                labels.add(DateFormatter.getInstance().formatMonthDay(weekStart))

                // date has already advanced, so it is the first day of the next week.
                weekStart = date
                weeklyTotal = 0
                weeks++
            }
        }

        val graphPoints = if (cumulative) cumulativePoints else weeklyPoints

        // Points are only given for up to this many weeks
        val maxGraphPoints = 15
        val title = formatRangeTitle(StatsGranularity.WEEKLY, start, end)
        // With 16 or more weeks, points is empty while extra keeps every point; 15 weeks still
        // fills both.
        return ChartData(
            points = if (weeks <= maxGraphPoints) graphPoints else emptyList(),
            extra = graphPoints,
            labels = labels,
            granularity = StatsGranularity.WEEKLY,
            yLabel = TextUtils2.fromResource(R.string.chart_y_axis_label),
            xLabel = TextUtils2.fromText(""),
            title = TextUtils2.fromText(title)
        )
    }

    /**
     * Same walk as the weekly chart, but a bucket closes when the next day falls in a different
     * month. Stepping off a month's last day onto the next month's first emits the finished month,
     * labelled with its short name. The walk starts on the first of start's month, so each bucket
     * covers a whole month.
     */
    private fun createMonthlyChart(start: LocalDate, end: LocalDate, stats: Map<LocalDate, Int>, cumulative: Boolean): ChartData {
        val labels = mutableListOf<String>()
        val monthlyPoints = mutableListOf<ChartPoint>()
        val cumulativePoints = mutableListOf<ChartPoint>()
        var monthlyTotal = 0
        var cumulativeTotal = 0
        var months = 0

        var date = DateUtils.startOfMonth(start)
        val endDate = DateUtils.endOfMonth(end)
        var monthStart = date
        while (date <= endDate) {
            val value = stats[date] ?: 0
            monthlyTotal += value
            cumulativeTotal += value
            date = date.plusDays(1)

            if (monthStart.monthValue != date.monthValue) {
                monthlyPoints.add(ChartPoint(months + 0f, monthlyTotal, monthStart))
                cumulativePoints.add(ChartPoint(months + 0f, cumulativeTotal, monthStart))
                labels.add(DateFormatter.getInstance().formatShortMonth(monthStart))

                monthStart = date
                monthlyTotal = 0
                months++
            }
        }

        // points and extra always end up as the same list, the cumulative one when cumulative is
        // true.
        val graphPoints = if (!cumulative) monthlyPoints else cumulativePoints
        val extraPoints = if (cumulative) cumulativePoints else monthlyPoints

        val title = formatRangeTitle(StatsGranularity.MONTHLY, start, end)
        return ChartData(
            points = graphPoints,
            extra = extraPoints,
            labels = labels,
            granularity = StatsGranularity.MONTHLY,
            yLabel = TextUtils2.fromResource(R.string.chart_y_axis_label),
            xLabel = TextUtils2.fromText(""),
            title = TextUtils2.fromText(title)
        )
    }

    private fun createChart(start: LocalDate, end: LocalDate, granularity: StatsGranularity, stats: Map<LocalDate, Int>, cumulative: Boolean): ChartData {
        return when (granularity) {
            StatsGranularity.DAILY -> createDailyChart(start, end, stats, cumulative)
            StatsGranularity.WEEKLY -> createWeeklyChart(start, end, stats, cumulative)
            StatsGranularity.MONTHLY -> createMonthlyChart(start, end, stats, cumulative)
        }
    }

    /**
     * Builds three parallel lists in the map's iteration order, so points[i], labels[i] and
     * colors[i] describe the same tag. A tag with no color string uses the palette's baseColor.
     */
    private fun createTagsChart(start: LocalDate, end: LocalDate, granularity: StatsGranularity, tagsCountMap: Map<Tag, Int>): TagsChartData? {
        val sourceData = sourceData ?: return null

        val points = mutableListOf<TagPoint>()
        val labels = mutableListOf<String>()
        val colors = mutableListOf<Int>()
        val fallbackColor = sourceData.baseColor

        tagsCountMap.entries.forEach {
            points.add(TagPoint(it.value, it.key.name, it.key))
            labels.add(it.key.name)
            colors.add(it.key.color?.let {
                ColorUtils.parseColor(it)
            } ?: fallbackColor)
        }

        val title = formatRangeTitle(granularity, start, end)

        return TagsChartData(
            points = points,
            colors = colors,
            labels = labels,
            xLabel = TextUtils2.fromResource(R.string.tags_chart_x_axis_label),
            yLabel = TextUtils2.fromResource(R.string.chart_y_axis_label),
            header = TextUtils2.fromText(title)
        )
    }

    private fun loadData(range: DateRange) {
        val start = range.startDate
        val end = range.endDate

        // A negative span stops here: no load runs and the state stays as it was.
        val span = DateUtils.daysBetween(end, start)

        if (span < 0) {
            return
        }

        // A span of 31 days or less is DAILY, 32 to 112 is WEEKLY and anything above 112 is
        // MONTHLY; for example, 90 gives WEEKLY.
        val granularity = when {
            span <= 31 -> StatsGranularity.DAILY
            span <= 112 -> StatsGranularity.WEEKLY
            else -> StatsGranularity.MONTHLY
        }

        // Range widening, both repository queries and chart building all run inside withIO. The
        // state update copies the current state so other fields are kept, and it stores the
        // unwidened range that saveRange compares against.
        launch {
            withIO {
                val (startDate, endDate) = computeRange(start, end, granularity)

                val stats = repository.countCompletedTasksByDay(startDate, endDate)
                val tagsMap = repository.countCompletedTasksPerTag(startDate, endDate)

                // The main chart is always built in its non-cumulative form here.
                val chart = createChart(startDate, endDate, granularity, stats, false)
                val tagsChart = createTagsChart(startDate, endDate, granularity, tagsMap)

                setState(
                    currentState().copy(
                        initialized = true,
                        chart1 = chart,
                        tagsChart = tagsChart,
                        range = range
                    )
                )
            }
        }
    }

    /**
     * Only a range that differs from the published one is persisted and reloaded. The bounds are
     * saved as epoch days converted to Int and the mode by its value, which loadSettings and
     * getRange read back later.
     */
    private fun saveRange(range: DateRange) {
        if (currentState().range != range) {
            settings.putInt("stats_range_mode", range.mode.value)
            settings.putInt("stats_date_range_start", range.startDate.toEpochDay().toInt())
            settings.putInt("stats_date_range_end", range.endDate.toEpochDay().toInt())

            loadData(range)
        }
    }
}
