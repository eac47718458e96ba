package com.obnelor.reflog.features.stats.details

import app.ui.UiText
import chart.ChartPoint
import com.github.mikephil.charting.data.PieEntry
import com.obnelor.reflog.features.stats.charts.ChartData
import com.obnelor.reflog.features.stats.charts.TagsChartData

/*
 * The stats details screen reads its chart models under these names; each is a field of
 * ChartData / TagsChartData / StatsDetailsState under another name.
 */

val StatsDetailsState.chart: ChartData? get() = chart1

val ChartData.items: List<ChartPoint> get() = points
/** The completed-tasks rows keep the text colour: the chart model carries no colours. */
val ChartData.colors: List<Int> get() = emptyList()
val ChartData.value: UiText get() = yLabel
val ChartData.subtitle: UiText get() = xLabel

/** One pie slice per tag: its count, labelled with the tag's name. */
val TagsChartData.entries: List<PieEntry> get() = points.map { PieEntry(it.value.toFloat(), it.label) }
val TagsChartData.title: UiText get() = header
val TagsChartData.value: UiText get() = yLabel
val TagsChartData.subtitle: UiText get() = xLabel
