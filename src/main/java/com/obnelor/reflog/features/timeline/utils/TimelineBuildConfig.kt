/*
 * Bundles the date span, the timeline display settings and a flag for ordering completed checklist
 * items that a timeline build reads.
 */
package com.obnelor.reflog.features.timeline.utils

import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import java.time.LocalDate

data class TimelineBuildConfig(
    val startDate: LocalDate,
    val endDate: LocalDate,
    val config: TimelineConfig,
    val moveCompletedChecklistToBottom: Boolean
)
