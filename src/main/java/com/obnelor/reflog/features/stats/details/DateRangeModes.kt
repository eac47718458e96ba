package com.obnelor.reflog.features.stats.details

import android.content.Context
import com.obnelor.reflog.ResourceIds

/**
 * The exhaustive when makes a new mode fail to compile until it has a label.
 */
fun StatsRangeMode.getLabel(context: Context): String {
    return when(this) {
        StatsRangeMode.CUSTOM -> context.getString(ResourceIds.customRange)
        StatsRangeMode.LAST_7DAYS -> context.getString(ResourceIds.lastNDays, 7)
        StatsRangeMode.LAST_15DAYS -> context.getString(ResourceIds.lastNDays, 15)
        StatsRangeMode.LAST_30DAYS -> context.getString(ResourceIds.lastNDays, 30)
        StatsRangeMode.LAST_WEEK -> context.getString(ResourceIds.lastWeek)
        StatsRangeMode.LAST_2WEEKS -> context.getString(ResourceIds.lastNWeeks, 2)
        StatsRangeMode.LAST_4WEEKS -> context.getString(ResourceIds.lastNWeeks, 4)
        StatsRangeMode.LAST_MONTH -> context.getString(ResourceIds.lastMonth)
        StatsRangeMode.LAST_3MONTHS -> context.getString(ResourceIds.lastNMonths, 3)
        StatsRangeMode.LAST_6MONTHS -> context.getString(ResourceIds.lastNMonths, 6)
    }
}

/**
 * An unknown id falls back to LAST_7DAYS instead of throwing.
 */
fun fromId(id: Int): StatsRangeMode {
    return StatsRangeMode.values().firstOrNull { it.id == id } ?: StatsRangeMode.LAST_7DAYS
}
