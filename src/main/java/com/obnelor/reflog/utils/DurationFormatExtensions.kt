/*
 * Formats a minute count compactly as hours and minutes.
 */
package com.obnelor.reflog.utils

import android.content.Context
import com.obnelor.reflog.R

fun Context.formatDurationCompact(minutes: Int): String {
    val hours = minutes / 60
    val mins = minutes % 60

    // 90 gives 1 and 30 with both parts, 120 gives hours only, and 45 or 0 give minutes only.
    return when {
        hours > 0 && mins > 0 -> this.getString(R.string.duration_hours_minutes_compact, hours, mins)
        hours > 0 -> this.getString(R.string.duration_hours_compact, hours)
        else -> this.getString(R.string.duration_minutes_compact, mins)
    }
}
