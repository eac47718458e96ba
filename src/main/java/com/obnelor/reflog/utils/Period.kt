/*
 * Adds two Period helpers: a sign test, and a text form that joins the non-zero year, month and
 * day parts with commas.
 */
package com.obnelor.reflog.utils

import android.content.Context
import java.time.Period

fun Period.isPositive(): Boolean {
    // Mixed signs, such as 1 year and -2 months, count as negative, so they are not positive.
    return !isZero && !isNegative
}

fun Period.toText(context: Context, includeOne: Boolean = true): CharSequence {
    // Without this branch, a zero period would join to an empty string.
    if (isZero) {
        return ItemCountText.formatItemCount(context, 0)
    }

    val text = listOfNotNull(
        if (years != 0) {
            ItemCountText.formatEntryCount(context, years, includeOne)
        } else {
            null
        },
        if (months != 0) {
            ItemCountText.formatTaskCount(context, months, includeOne)
        } else {
            null
        },
        if (days != 0) {
            ItemCountText.formatItemCount(context, days, includeOne)
        } else {
            null
        }
    )

    return text.joinToString(", ")
}
