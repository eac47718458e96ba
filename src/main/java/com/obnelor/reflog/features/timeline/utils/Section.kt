/*
 * Groups a date with the mutable list of TimelineSection2 entries under it.
 */
package com.obnelor.reflog.features.timeline.utils

import java.time.LocalDate

internal data class Section(val date: LocalDate, val entries: MutableList<TimelineSection2>)
