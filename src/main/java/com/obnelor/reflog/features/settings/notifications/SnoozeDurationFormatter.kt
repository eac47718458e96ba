/*
 * Formats minutes as whole hours, then leftover minutes. For example, 90 gives the one-hour text,
 * a space, then 30 minutes. 120 ends with a trailing space. Zero or negative input gives an empty
 * string.
 */
package com.obnelor.reflog.features.settings.notifications

import android.content.Context
import com.obnelor.reflog.R

fun Context.formatSnoozeDuration(minutes: Int): String {
    val hours = minutes / 60
    val remainingMinutes = minutes % 60
    val hoursText = when {
        hours == 1 -> getString(R.string.hour_single, 1) + " "
        hours > 1 -> getString(R.string.hour_plural, hours) + " "
        else -> ""
    }
    return hoursText + (if (remainingMinutes > 0) getString(R.string.minute_short, remainingMinutes) else "")
}
