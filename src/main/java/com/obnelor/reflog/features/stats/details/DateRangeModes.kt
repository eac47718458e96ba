/*
 * Maps each range mode to its display label from string resources, and maps a stored numeric id
 * back to a mode.
 */
package com.obnelor.reflog.features.stats.details

import android.content.Context
import com.obnelor.reflog.StringRes

fun StatsRange.getLabel(context: Context): String {
    return when(this) {
        StatsRange.CUSTOM -> context.getString(StringRes.custom_range)
        // The counted presets share one format string per unit, with the count passed as its
        // argument.
        StatsRange.LAST_7DAYS -> context.getString(StringRes.lastNDays, 7)
        StatsRange.LAST_15DAYS -> context.getString(StringRes.lastNDays, 15)
        StatsRange.LAST_30DAYS -> context.getString(StringRes.lastNDays, 30)
        StatsRange.LAST_WEEK -> context.getString(StringRes.lastWeek)
        StatsRange.LAST_2WEEKS -> context.getString(StringRes.lastNWeeks, 2)
        StatsRange.LAST_4WEEKS -> context.getString(StringRes.lastNWeeks, 4)
        StatsRange.LAST_MONTH -> context.getString(StringRes.date_range_last_month)
        StatsRange.LAST_3MONTHS -> context.getString(StringRes.lastNMonths, 3)
        StatsRange.LAST_6MONTHS -> context.getString(StringRes.lastNMonths, 6)
    }
}

/**
 * Linear search over all modes by value; an id that matches none falls back to LAST_7DAYS.
 */
fun fromId(id: Int): StatsRange {
    return StatsRange.values().firstOrNull { it.value == id } ?: StatsRange.LAST_7DAYS
}
