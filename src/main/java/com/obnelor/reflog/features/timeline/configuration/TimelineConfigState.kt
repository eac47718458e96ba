/*
 * Holds timeline configuration screen state: an init flag, an optional widget id and date range,
 * and a config defaulting to createDefault().
 */
package com.obnelor.reflog.features.timeline.configuration

import java.time.LocalDate

data class TimelineConfigState(
    val initialized: Boolean = false,
    val widgetId: Int? = null,
    val config: TimelineConfig = TimelineConfig.createDefault(),
    val widgetDateRange: Pair<Int, Int>? = null
)
