/*
 * Formats a minute count as text, whole hours first and leftover minutes second, each through a
 * string resource.
 */
package com.obnelor.reflog.features.settings.notifications

import android.content.Context
import com.obnelor.reflog.StringRes

@Suppress("LocalVariableName")
fun Context.formatMinutes(minutes: Int): String {
    // For 125 this gives 2 hours and 5 minutes; 60 keeps a trailing space after the hour part, and
    // 0 returns an empty string.
    val hour = minutes / 60
    val min = minutes % 60

    val hours = when {
        hour == 1 -> "${getString(StringRes.one_hour_format, 1)} "
        hour > 1 -> "${getString(StringRes.hours_format, hour)} "
        else -> ""
    }

    val minutes = when {
        min > 0 -> getString(StringRes.minutes_format, min)
        else -> ""
    }

    return "$hours$minutes"
}
