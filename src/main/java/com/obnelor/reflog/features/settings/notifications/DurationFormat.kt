/*
 * Formats a minute count as localized text, e.g. 135 gives hours 2 and mins 15, so the hours
 * string, a space, then the minutes string.
 */
package com.obnelor.reflog.features.settings.notifications

import android.content.Context
import com.obnelor.reflog.R

fun Context.formatDuration(minutes: Int): String {
    val hours = minutes / 60
    val mins = minutes % 60

    val sb = StringBuilder()
    // A single hour uses its own string resource, still given 1 as its argument.
    if (hours == 1) {
        sb.append(getString(R.string.duration_one_hour, 1))
        sb.append(" ")
    } else if (hours > 1) {
        sb.append(getString(R.string.duration_hours, hours))
        sb.append(" ")
    }

    if (mins > 0) {
        sb.append(getString(R.string.duration_minutes, mins))
    }

    return sb.toString()
}
