/*
 * Turns a count into a localized label: exactly 1 gets a fixed singular string, in its short or
 * long form depending on isShort, and every other count gets a plural string with the number
 * filled in.
 */
package com.obnelor.reflog.utils

import android.content.Context
import com.obnelor.reflog.R

object ItemCountText {
    fun formatItemCount(context: Context, count: Int, isShort: Boolean = true): String {
        // Only a count of 1 takes the singular branch. Zero, negatives and 2 all format the
        // many-string, so 0 gives the plural text with 0 filled in.
        return if (count == 1) {
            if (isShort) context.getString(R.string.generic_one_item_short) else context.getString(R.string.generic_one_item)
        } else {
            context.getString(R.string.generic_many_item, count)
        }
    }

    /**
     * Same rule as formatItemCount, for months.
     */
    fun formatTaskCount(context: Context, count: Int, isShort: Boolean = true): String {
        return if (count == 1) {
            if (isShort) context.getString(R.string.generic_one_task_short) else context.getString(R.string.generic_one_task)
        } else {
            context.getString(R.string.generic_many_tasks, count)
        }
    }

    /**
     * Same rule as formatItemCount, for years.
     */
    fun formatEntryCount(context: Context, count: Int, isShort: Boolean = true): String {
        return if (count == 1) {
            if (isShort) context.getString(R.string.generic_one_entry_short) else context.getString(R.string.generic_one_entry)
        } else {
            context.getString(R.string.generic_many_entries, count)
        }
    }
}
