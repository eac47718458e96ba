package com.obnelor.reflog.features.stats.charts

import app.ui.UiText
import chart.ChartPoint
import chart.TagPoint
import com.obnelor.reflog.features.stats.details.StatsGranularity

/**
 * The completed-tasks chart of the stats details: the plotted [points], the full series in
 * [extra], one x label per bucket, the bucket length and the axis and header texts.
 */
data class ChartData(
    val points: List<ChartPoint>,
    val extra: List<ChartPoint>,
    val labels: List<String>,
    val granularity: StatsGranularity,
    val yLabel: UiText,
    val xLabel: UiText,
    val title: UiText,
)

/** The tags chart of the stats details: one point, colour and label per tag, with axis and header texts. */
data class TagsChartData(
    val points: List<TagPoint>,
    val colors: List<Int>,
    val labels: List<String>,
    val xLabel: UiText,
    val yLabel: UiText,
    val header: UiText,
)
