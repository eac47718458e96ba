/*
 * Chooses localized labels for counts of days, weeks and months. A count of exactly one uses a
 * standalone word resource, short or long depending on concise. Every other count, including zero
 * and negative numbers, goes through a format resource that receives the number.
 */
package com.obnelor.reflog.utils

import com.obnelor.reflog.R
import android.content.Context

object RelativeLabelFormatter {
  /**
   * Get a formatted day count label
   */
  fun getDayCountLabel(context: Context, days: Int, concise: Boolean = true): String {
    return if (days == 1) {
      if (concise) context.getString(R.string.dayShort) else context.getString(R.string.dayLong)
    } else {
      // concise has no effect here; for example, a count of 3 always uses daysCountFormat with 3.
      context.getString(R.string.daysCountFormat, days)
    }
  }

  /**
   * Get a formatted week count label
   */
  fun getWeekCountLabel(context: Context, weeks: Int, concise: Boolean = true): String {
    return if (weeks == 1) {
      if (concise) context.getString(R.string.weekShort) else context.getString(R.string.weekLong)
    } else {
      context.getString(R.string.weeksCountFormat, weeks)
    }
  }

  /**
   * Get a formatted month count label
   */
  fun getMonthCountLabel(context: Context, months: Int, concise: Boolean = true): String {
    return if (months == 1) {
      if (concise) context.getString(R.string.monthShort) else context.getString(R.string.monthLong)
    } else {
      context.getString(R.string.monthsCountFormat, months)
    }
  }
}
