package com.obnelor.reflog.utils

import android.content.Context
import com.obnelor.reflog.StringIds

object RelativeLabelFormatter {
  /**
   * Get a formatted day count label
   */
  fun getDayCountLabel(context: Context, days: Int, concise: Boolean = true): String {
    // Only exactly 1 uses the singular words, with concise choosing short or long. Zero, negatives
    // and larger counts use the count format, and concise is ignored for them.
    return if (days == 1) {
      if (concise) context.getString(StringIds.dayShort) else context.getString(StringIds.dayLong)
    } else {
      context.getString(StringIds.daysCountFormat, days)
    }
  }

  /**
   * Get a formatted week count label
   */
  fun getWeekCountLabel(context: Context, weeks: Int, concise: Boolean = true): String {
    return if (weeks == 1) {
      if (concise) context.getString(StringIds.weekShort) else context.getString(StringIds.weekLong)
    } else {
      context.getString(StringIds.weeksCountFormat, weeks)
    }
  }

  /**
   * Get a formatted month count label
   */
  fun getMonthCountLabel(context: Context, months: Int, concise: Boolean = true): String {
    return if (months == 1) {
      if (concise) context.getString(StringIds.monthShort) else context.getString(StringIds.monthLong)
    } else {
      context.getString(StringIds.monthsCountFormat, months)
    }
  }
}
