/*
 * Pairs a date with its entries. Equality and hashCode follow the mutable list's contents.
 */
package com.obnelor.reflog.features.timeline.utils

import java.time.LocalDate

internal data class TimelineSection(val date: LocalDate, val entries: MutableList<TimelineSection2>)
