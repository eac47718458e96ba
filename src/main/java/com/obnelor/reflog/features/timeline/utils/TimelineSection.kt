package com.obnelor.reflog.features.timeline.utils

import xk.LocalDate

/**
 * Groups the section items that belong to one date.
 */
internal data class TimelineSection(val date: LocalDate, val entries: List<SectionItem>)
