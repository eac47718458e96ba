/*
 * Turns timeline density and sort order into localized labels and into the ints they are stored
 * as, and back again.
 */
package com.obnelor.reflog.features.timeline.configuration

import android.content.Context
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.crashOrDefault

fun TimelineDensity.getDisplayStyleName(context: Context): String {
    return when(this) {
        TimelineDensity.MINIMAL -> context.getString(StringRes.display_style_minimal)
        TimelineDensity.COMPACT -> context.getString(StringRes.display_style_compact)
        TimelineDensity.REGULAR -> context.getString(StringRes.display_style_regular)
    }
}

fun TimelineSortOrder.getItemOrderName(context: Context): String {
    // A subtitleRes of 0 means there is no subtitle, so only the title shows; otherwise the
    // subtitle follows in parentheses after two spaces.
    return if (subtitleRes == 0) {
        context.getString(titleRes)
    } else {
        "${context.getString(titleRes)}  (${context.getString(subtitleRes)})"
    }
}

fun TimelineDensity.displayStyleToInt(): Int {
    return when(this) {
        TimelineDensity.MINIMAL -> 2
        TimelineDensity.COMPACT -> 1
        TimelineDensity.REGULAR -> 0
    }
}

/**
 * Reverses displayStyleToInt; any value other than 1 or 2, such as -1, falls back to REGULAR, so 0
 * and unknown ints read the same.
 */
fun intToDisplayStyle(value: Int): TimelineDensity {
    return when(value) {
        2 -> TimelineDensity.MINIMAL
        1 -> TimelineDensity.COMPACT
        else -> TimelineDensity.REGULAR
    }
}

/**
 * Only 0 to 3 map to an order; any other value goes to crashOrDefault, with TIMESTAMP_ASC as the
 * fallback.
 */
fun intToItemOrder(value: Int): TimelineSortOrder {
    return when(value) {
        3 -> TimelineSortOrder.PRIORITY_ASC
        2 -> TimelineSortOrder.PRIORITY_DESC
        1 -> TimelineSortOrder.TIMESTAMP_DESC
        0 -> TimelineSortOrder.TIMESTAMP_ASC
        else -> crashOrDefault(TimelineSortOrder.TIMESTAMP_ASC) { "Invalid int for converting to TimelineSortMode : $value" }
    }
}
